/*
 * Attention widget styled for errors with its own close image; the no-argument form passes false
 * for formTarget.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.user.client.ui.Image;

/**
 * Виджет сообщения об ошибке
 * 
 */
public class ErrorMessageWidget extends AbstractAttentionWidget
{
    /**
     * Конструктор
     */
    public ErrorMessageWidget()
    {
        this(false);
    }

    /**
     * Конструктор
     * 
     * @param formTarget
     *            цель для формы
     */
    public ErrorMessageWidget(boolean formTarget)
    {
        // Supplies the error style and the "errorMessage" string to the base class.
        super(formTarget, WidgetResources.INSTANCE.errorMessageWidgetStyle(), "errorMessage");
    }

    @Override
    public Image createCloseImage()
    {
        return new Image(WidgetResources.INSTANCE.bLightboxFormErrorClose());
    }
}
