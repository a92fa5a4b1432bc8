package ru.weldalix.core.client.widgets;

/**
 * Интерфейс для виджетов, накопленные данные которых нужно сбрасывать
 */
public interface Flushable
{
    /**
     * Сбросить накопленные данные
     */
    public void flush();
}
