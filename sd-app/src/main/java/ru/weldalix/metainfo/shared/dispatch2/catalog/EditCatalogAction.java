/*
 * Request to edit the catalog identified by its code by applying the given property set. It is
 * answered with a CatalogResponse.
 */
package ru.weldalix.metainfo.shared.dispatch2.catalog;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.metainfo.shared.dispatch2.CodePropBaseAction;

public class EditCatalogAction extends CodePropBaseAction<CatalogResponse>
{
    public EditCatalogAction()
    {
    }

    public EditCatalogAction(String code, IProperties properties)
    {
        super(code, properties);
    }
}
