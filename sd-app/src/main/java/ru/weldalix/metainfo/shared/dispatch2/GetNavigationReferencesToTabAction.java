/*
 * Dispatch request carrying a metaclass code and a tab uuid, answered by
 * GetNavigationReferencesToTabResponse.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

/** Получение списка карточек, ссылающихся на данную на данной табе. */
public class GetNavigationReferencesToTabAction implements Action<GetNavigationReferencesToTabResponse>
{

    private ClassFqn fqn;
    private String tabUuid;

    /**
     * Neither argument is checked, so null values are passed through to the handler unchanged.
     */
    public GetNavigationReferencesToTabAction(ClassFqn fqn, String tabUuid)
    {
        this.fqn = fqn;
        this.tabUuid = tabUuid;
    }

    /**
     * Serialization constructor, which leaves fqn and tabUuid null until the serializer fills
     * them.
     */
    protected GetNavigationReferencesToTabAction()
    {
        super();
    }

    public ClassFqn getFqn()
    {
        return fqn;
    }

    public String getTabUuid()
    {
        return tabUuid;
    }

}
