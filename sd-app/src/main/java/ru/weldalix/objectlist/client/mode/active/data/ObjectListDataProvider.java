package ru.weldalix.objectlist.client.mode.active.data;

/**
 * Интерфейс для списков (провайдер данных)
 */
public interface ObjectListDataProvider
{
    /**
     * Привязать список к провайдеру
     */
    public abstract void bind();

    /**
     * Обновить список (удобный метод, чтобы нигде не обратиться к
     * AsyncDataProvider#onRangeChanged)
     */
    public abstract void refresh();

    /**
     * Отвязать список от провайдера
     */
    public abstract void unbind();
}
