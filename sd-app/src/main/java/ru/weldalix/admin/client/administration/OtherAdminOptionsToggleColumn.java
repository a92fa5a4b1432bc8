/*
 * Table column with a toggle image that shows whether an admin option is enabled. The state is
 * read straight from the option, and two known option codes also give the cell a fixed debug id.
 */
package ru.weldalix.admin.client.administration;

import javax.inject.Inject;

import ru.weldalix.admin.client.administration.OtherAdminOptionsDisplay.AdminOption;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.ImageResourceCell2;
import ru.weldalix.core.client.widgets.columns.ToggleColumn;

/**
 * Колонка с переключателем для управления значением опции
 */
public class OtherAdminOptionsToggleColumn extends ToggleColumn<AdminOption>
{
    @Inject
    public OtherAdminOptionsToggleColumn(WidgetResources resources, ImageResourceCell2 cell)
    {
        super(resources, cell);
    }

    @Override
    protected boolean isEnabled(AdminOption value)
    {
        // The cell is cast to ImageResourceCell2, the cell type injected into the constructor; any
        // other option code leaves the cell's debug id as it is.
        if (value.getCode().equals("useRightsInLists"))
        {
            ((ImageResourceCell2) getCell()).ensureDebugId("gwt-debug-use-rights-in-list-toggle");
        }
        if (value.getCode().equals("isCompleteSetOfLicensesNotRequired"))
        {
            ((ImageResourceCell2) getCell()).ensureDebugId("gwt-debug-is-complete-set-of-licenses-not-required-toggle");
        }
        return value.isEnabled();
    }
}
