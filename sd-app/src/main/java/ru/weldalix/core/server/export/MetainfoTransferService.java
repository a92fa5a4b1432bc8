package ru.weldalix.core.server.export;

import java.util.ArrayList;

/**
 * Сервис для переноса метаданных между базами Weldalix.
 */
public interface MetainfoTransferService
{
    /**
     * Получить список значений, представляющих метаданные ядра.
     */
    ArrayList<Object> getValues();

    /**
     * Импортировать список значений, полученный с помощью {@link #getValues()}.
     */
    void importValues(ArrayList<Object> values);
}
