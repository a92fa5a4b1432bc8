package ru.weldalix.core.client.common;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Интерфейс источника данных опций. Используется в компонентах поиска, в управлении пэйджингом.
 *
 * @param <T> тип опций
 */
public interface IHasOptionsDataSource<T>
{
    /**
     * @return опции. Не нулл
     */
    @Nonnull
    public List<T> getOptions();

    /**
     * @param options опции, не может быть нулл
     */
    public void setOptions(@Nonnull List<T> options);
}
