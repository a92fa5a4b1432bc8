package ru.weldalix.core.client.tree.converter;

/**
 * Конвертер внутренних данных виджета дерева, позволяет типизировать {@link SelectionModel}.
 */
public interface TreeValueConverter<T>
{
    /**
     * @param value значение из модели
     * @return преобразованное значение
     */
    T fromSelection(T value);

    /**
     * @param value значение в виджете
     * @return преобразованное значение
     */
    T toSelection(T value);
}
