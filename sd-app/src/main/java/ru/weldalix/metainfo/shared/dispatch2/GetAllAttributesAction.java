package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Действие получения всех атрибутов метакласса
 *
 */
public class GetAllAttributesAction implements Action<GetAllAttibutesResponse>
{

    /**
     * Код метакласса
     */
    private ClassFqn fqn;

    /**
     * For serialization only; fqn stays null.
     */
    public GetAllAttributesAction()
    {
    }

    /**
     * Конструктор действия на получение всех атрибутов метакласса
     */
    public GetAllAttributesAction(ClassFqn fqn)
    {
        this.fqn = fqn;
    }

    /**
     * Возвращает ClassFqn метакласса
     */
    public ClassFqn getFqn()
    {
        return fqn;
    }

}
