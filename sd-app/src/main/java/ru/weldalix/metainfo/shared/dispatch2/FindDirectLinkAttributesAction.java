package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Action для поиска атрибутов заданного типа, организующих прямую ссылку.
 * т.е все атрибуты, для которых fqn является элементом списка permittedTypes.
 */
public class FindDirectLinkAttributesAction implements Action<FindDirectLinkAttributesResponse>
{
    private ClassFqn fqn;

    public FindDirectLinkAttributesAction(ClassFqn fqn)
    {
        this.fqn = fqn;
    }

    /**
     * For serialization only; fqn stays null.
     */
    protected FindDirectLinkAttributesAction()
    {
    }

    /**
     * FQN объекта, для которого ищутся атрибуты прямой ссылки
     */
    public ClassFqn getFqn()
    {
        return fqn;
    }
}
