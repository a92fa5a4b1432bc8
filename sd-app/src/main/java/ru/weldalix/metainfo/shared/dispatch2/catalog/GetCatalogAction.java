/*
 * Request to fetch one catalog by its metaclass identifier, answered by GetCatalogResponse.
 */
package ru.weldalix.metainfo.shared.dispatch2.catalog;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Запрос на получение справочника.
 */
public class GetCatalogAction implements Action<GetCatalogResponse>
{
    /**
     * Package-private and settable through setFqn, so the identifier can be given after
     * construction.
     */
    ClassFqn fqn;

    public GetCatalogAction()
    {
    }

    public GetCatalogAction(ClassFqn fqn)
    {
        this.fqn = fqn;
    }

    public ClassFqn getFqn()
    {
        return fqn;
    }

    public void setFqn(ClassFqn fqn)
    {
        this.fqn = fqn;
    }
}
