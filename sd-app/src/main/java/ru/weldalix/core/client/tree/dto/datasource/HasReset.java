package ru.weldalix.core.client.tree.dto.datasource;

/**
 * Обновляет данные. После обновления данные будут заново получены с сервера, с учетом текущих изменений на сервере.
 */
public interface HasReset
{
    /**
     * Сбрасывает все данные.
     */
    void reset();
}
