/*
 * Request to restore the catalog with the given code, answered with a CatalogResponse.
 */
package ru.weldalix.metainfo.shared.dispatch2.catalog;

import ru.weldalix.metainfo.shared.dispatch2.CodeBaseAction;

public class RestoreCatalogAction extends CodeBaseAction<CatalogResponse>
{
    public RestoreCatalogAction()
    {
    }

    public RestoreCatalogAction(String code)
    {
        super(code);
    }
}
