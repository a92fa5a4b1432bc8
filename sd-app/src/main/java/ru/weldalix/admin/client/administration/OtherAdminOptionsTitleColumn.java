/*
 * Shows an admin option's title as clickable text; for the option codes useRightsInLists and
 * isCompleteSetOfLicensesNotRequired it first gives the rendering cell a fixed debug id.
 */
package ru.weldalix.admin.client.administration;

import ru.weldalix.admin.client.administration.OtherAdminOptionsDisplay.AdminOption;
import ru.weldalix.core.client.widgets.columns.ClickableTextColumn;

public class OtherAdminOptionsTitleColumn extends ClickableTextColumn<AdminOption>
{
    @Override
    public String getValue(AdminOption value)
    {
        if (value.getCode().equals("useRightsInLists"))
        {
            getCell().ensureDebugId("gwt-debug-use-rights-in-list-title");
        }
        if (value.getCode().equals("isCompleteSetOfLicensesNotRequired"))
        {
            getCell().ensureDebugId("gwt-debug-is-complete-set-of-licenses-not-required-title");
        }

        return value.getTitle();
    }
}
