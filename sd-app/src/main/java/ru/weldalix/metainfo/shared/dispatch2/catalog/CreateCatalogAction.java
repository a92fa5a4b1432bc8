/*
 * Request to create a catalog described by a property set; the set's "code" property also becomes
 * the action's code.
 */
package ru.weldalix.metainfo.shared.dispatch2.catalog;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.metainfo.shared.dispatch2.CodePropBaseAction;

public class CreateCatalogAction extends CodePropBaseAction<CatalogResponse>
{
    public CreateCatalogAction()
    {
    }

    public CreateCatalogAction(IProperties properties)
    {
        // The cast throws ClassCastException if "code" holds a value that is not a String.
        super((String)properties.getProperty("code"), properties);
    }
}
