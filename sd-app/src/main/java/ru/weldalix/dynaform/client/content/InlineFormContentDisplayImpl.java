/*
 * Form display shown as an inline dialog widget: it ignores width requests and reports missing
 * necessary fields in a validation box attached to itself.
 */
package ru.weldalix.dynaform.client.content;

import java.util.ArrayList;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.forms.DialogInlineWidget;
import ru.weldalix.core.client.validation.ValidationBox;
import ru.weldalix.core.client.validation.ValidationMessages;
import ru.weldalix.core.client.widgets.WidgetResources;

public class InlineFormContentDisplayImpl extends DialogInlineWidget implements FormContentDisplay
{
    @Inject
    public InlineFormContentDisplayImpl(WidgetResources widgetResources)
    {
        addStyleName(widgetResources.additional().formContentDialogBox());
    }

    @Inject
    ValidationMessages validationMessages;

    @Override
    public void setWidth(int w)
    {
    // no action
    }

    @Override
    public void showNotPresentFieldsError(ArrayList<String> notPresentFields)
    {
        // A new validation box is made for each report, listing the missing field names joined
        // into one string.
        ValidationBox vB = new ValidationBox(asWidget());
        vB.addValidationMessage(validationMessages.necessaryFieldsNotPresent(StringUtilities.join(notPresentFields)));
        vB.show();
    }
}
