package ru.weldalix.core.client.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.PasswordTextBox;

/**
 * Виджет для ввода пароля, расширяет {@link PasswordTextBox}.
 *
 */
public class NauPasswordTextBox extends PasswordTextBox implements HasValueOrThrow<String>
{
    /**
     * Обновляет стили виджета.
     */
    WidgetStyleUpdater styleUpdater;

    /**
     * Конструктор. Добавляет имя класса, обработчики фокуса и проверки значения.
     */
    public NauPasswordTextBox()
    {
        addStyleName(WidgetResources.INSTANCE.form().formTextField());

        // The style updater is created per instance through deferred binding and attaches focus,
        // blur and validation styling.
        styleUpdater = GWT.create(WidgetStyleUpdaterImpl.class);
        styleUpdater.setFocusAndBlurHandlers("simple", this);
        styleUpdater.setValidationHandler("simple", this);
    }
}
