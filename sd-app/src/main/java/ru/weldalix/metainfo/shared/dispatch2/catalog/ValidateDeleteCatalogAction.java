/*
 * Request carrying a catalog code, answered with a SimpleResult that wraps one String. The code is
 * passed to CodeBaseAction's constructor.
 */
package ru.weldalix.metainfo.shared.dispatch2.catalog;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.dispatch2.CodeBaseAction;

public class ValidateDeleteCatalogAction extends CodeBaseAction<SimpleResult<String>>
{
    public ValidateDeleteCatalogAction()
    {
    }

    public ValidateDeleteCatalogAction(String code)
    {
        super(code);
    }
}
