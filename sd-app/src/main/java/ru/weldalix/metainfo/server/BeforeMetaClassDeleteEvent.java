package ru.weldalix.metainfo.server;

import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Событие удаления метакласса, применяется для проверки возможности удаления класса.
 */
public class BeforeMetaClassDeleteEvent extends AbstractCancelMessage
{
    /**
     * True when the event is raised for a descendant, not for the class the user asked to delete.
     */
    final boolean                        isChild;
    /**
     * The class the deletion started from; it differs from the source when isChild is true.
     */
    final MetaClass                  initMetaclass;
    /**
     * Mutable unlike the other fields, so listeners can record that more than one reason blocked
     * deletion; false until set.
     */
    boolean                              manyFoundReasons;

    private static final long serialVersionUID = 4775085121543652902L;
    /**
     *
     * @param source - MetaClass
     * @param initMetaclass - начальный класс
     * @param isChild - признак потомка
     */
    public BeforeMetaClassDeleteEvent(MetaClass source, MetaClass initMetaclass, boolean isChild)
    {
        super(source);
        this.initMetaclass = initMetaclass;
        this.isChild = isChild;
    }

    /**
     * Проверяем, что вызов для потомка
     * @return True если вызов для потомка
     */
    public boolean isChild()
    {
        return isChild;
    }

    /**
     * Возвращает метакласс, для которого начался процесс удаления
     * @return метакласс, с которого начался процесс удаления
     */
    public MetaClass getInittMetaclass()
    {
        return initMetaclass;
    }

    /**
     * @return true, если найдено несколько причин
     */
    public boolean isManyFoundReasons()
    {
        return manyFoundReasons;
    }
    /**
     * Устанавливает признак того, что найдено несколько причин.
     */
    public void setManyFoundReasons(boolean manyFoundReasons)
    {
        this.manyFoundReasons = manyFoundReasons;
    }
}
