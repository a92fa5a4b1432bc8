package ru.weldalix.core.server.util;

/**
 * Limits on how many error reasons and invalid objects are displayed.
 */
public class ErrorDetails {
    /**
     * Количество отображаемых причин ошибок
     */
    public static final int SHOWN_REASONS = 5;

    /**
     * Количество отображаемых представлений некорректных объектов
     */
    public static final int SHOWN_OBJECTS = 3;

    /**
     * Максимальное количество отображаемых некорректных объектов
     */
    public static final int MAX_FOUND_OBJECTS = 20;
}
