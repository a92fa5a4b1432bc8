package ru.weldalix.core.client.forms;

import com.google.inject.ImplementedBy;

import javax.annotation.Nullable;

import ru.weldalix.core.client.content.ErrorAndAttentionMessageHandler;
import ru.weldalix.core.client.widgets.AbstractAttentionWidget;
import ru.weldalix.core.client.widgets.Attention;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.PropertyDialogBox;

/**
 * Интерфейс дисплея диалогового окна со свойствами.
 */
@ImplementedBy(PropertyDialogBox.class)
public interface PropertyDialogDisplay extends DialogDisplay, HasProperties, ErrorAndAttentionMessageHandler
{
    /**
     * Unlike the package default, the property argument may be null here.
     */
    @Override
    <T> PropertyRegistration<T> addProperty(@Nullable Property<T> property, int tabIndex);

    <T, R> PropertyRegistration<T> addPropertyAfter(Property<T> property, PropertyRegistration<R> before);

    AbstractAttentionWidget getAttention();
    Attention getErrorMessage();

    /**
     * Выводит свойства на экран в виде строк с лейблами.
     *
     * @param grouped группировка/негруппировка.
     */
    void group(boolean grouped);

    /**
     * Скрывает диалоговое окно.
     */
    void hide();

    /**
     * Задает текст для кнопки применить.
     *
     * @param applyButtonText текст для кнопки.
     */
    void setApplyButtonText(String applyButtonText);

    /**
     * Устанавливает заголовок диалогового окна.
     *
     * @param html заголовок
     */
    void setHTML(String html);
}
