/*
 * Request to remove the catalog with the given code, answered with a CatalogResponse.
 */
package ru.weldalix.metainfo.shared.dispatch2.catalog;

import ru.weldalix.metainfo.shared.dispatch2.CodeBaseAction;

public class RemoveCatalogAction extends CodeBaseAction<CatalogResponse>
{
    public RemoveCatalogAction()
    {
    }

    public RemoveCatalogAction(String code)
    {
        super(code);
    }
}
