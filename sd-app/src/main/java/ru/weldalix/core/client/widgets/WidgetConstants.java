package ru.weldalix.core.client.widgets;

/**
 * Length limits shared by the widgets.
 */
public class WidgetConstants
{
    /**
     * Максимальное кол-во символов в тестовом поле
     */
    public static final int TEXT_MAX_LENGTH = 64;

    /**
     * Максимальное кол-во символов в поле URL
     */
    public static final int URL_MAX_LENGTH = 512;
}
