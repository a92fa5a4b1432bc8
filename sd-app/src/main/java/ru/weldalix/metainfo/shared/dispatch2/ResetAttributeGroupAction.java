package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Запрос на сброс группы атрибутов.
 */
public class ResetAttributeGroupAction implements Action<GetMetaClassResponse>
{
    private ClassFqn fqn;
    /**
     * Null after the one-argument constructor, which means reset all groups of the class.
     */
    private String group;

    /**
     * Конструктор (for serialization)
     */
    public ResetAttributeGroupAction()
    {
        //default
    }
    
    /**
     * Сбросить все настройку для групп всех атрибутов класса
     * @param fqn класс
     */
    public ResetAttributeGroupAction(ClassFqn fqn)
    {
        // group stays null here; a null group selects every group.
        this.fqn = fqn;
    }

    /**
     * @param fqn - класс, в котором находятся атрибуты
     * @param group - группа атрибутов, которую нужно сбросить
     */
    public ResetAttributeGroupAction(ClassFqn fqn, String group)
    {
        this.fqn = fqn;
        this.group = group;
    }

    /**
     * Class whose attribute groups are reset.
     */
    public ClassFqn getFqn()
    {
        return fqn;
    }

    /**
     * Group code, or null to reset every group.
     */
    public String getGroup()
    {
        return group;
    }

}
