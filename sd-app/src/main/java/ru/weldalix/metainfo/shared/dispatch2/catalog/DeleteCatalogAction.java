/*
 * Request to delete the catalog with the given code. Its result, EmptyResult, carries no data.
 */
package ru.weldalix.metainfo.shared.dispatch2.catalog;

import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.shared.dispatch2.CodeBaseAction;

public class DeleteCatalogAction extends CodeBaseAction<EmptyResult>
{
    public DeleteCatalogAction()
    {
    }

    public DeleteCatalogAction(String code)
    {
        super(code);
    }
}
