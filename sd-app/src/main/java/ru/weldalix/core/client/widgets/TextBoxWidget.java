package ru.weldalix.core.client.widgets;

import com.google.gwt.core.client.GWT;

/**
 * TextBox, приспособленный к размещению на страничке естественным для юзера образом.
 */
public class TextBoxWidget extends NauTextBox
{
    /**
     * Shared by all instances; only handlers are registered per box.
     */
    private static WidgetStyleUpdater STYLE_UPDATER = GWT.create(WidgetStyleUpdaterImpl.class);

    /**
     * Конструктор.
     */
    public TextBoxWidget()
    {
        addStyleName(WidgetResources.INSTANCE.form().formTextField());
        // Both calls use the "simple" style key; it must be valid for both the focus and blur
        // handlers and the validation handler.
        STYLE_UPDATER.setFocusAndBlurHandlers("simple", this);
        STYLE_UPDATER.setValidationHandler("simple", this);
    }
}
