/*
 * A dialog-box display for form content. It adds a style at construction, only ever widens the
 * dialog, and reports missing required fields in a validation box attached to the dialog.
 */
package ru.weldalix.dynaform.client.content;

import java.util.ArrayList;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.forms.DialogBoxWidget;
import ru.weldalix.core.client.validation.ValidationBox;
import ru.weldalix.core.client.validation.ValidationMessages;
import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Реализация виджета диалогового окна для отображения динаконтента
 */
public class DialogFormContentDisplayImpl
        extends DialogBoxWidget
        implements FormContentDisplay
{

    @Inject
    ValidationMessages validationMessages;

    /**
     * Конструктор
     * 
     * @param resources
     *            - ресурсы
     */
    @Inject
    public DialogFormContentDisplayImpl(WidgetResources resources)
    {
        addStyleName(resources.additional().formContentDialogBox());
    }

    /*
     * (non-Javadoc)
     * @see
     * ru.weldalix.dynaform.client.content.FormContentDisplay#setWidth(int)
     */
    @Override
    public void setWidth(int width)
    {
        // Only widths above 600 are applied. For example, 800 sets "800px", while 500 leaves the
        // current width unchanged.
        if (width > 600)
        {
            setWidth(width + "px");
        }

    }

    @Override
    public void showNotPresentFieldsError(ArrayList<String> notPresentFields)
    {
        // The validation box is anchored to this dialog. All missing names are joined into a
        // single message.
        ValidationBox vB = new ValidationBox(this.asWidget());
        vB.addValidationMessage(validationMessages.necessaryFieldsNotPresent(StringUtilities.join(notPresentFields)));
        vB.show();
    }

}
