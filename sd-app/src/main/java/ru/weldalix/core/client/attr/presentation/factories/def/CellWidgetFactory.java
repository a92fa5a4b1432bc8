package ru.weldalix.core.client.attr.presentation.factories.def;

import com.google.gwt.cell.client.Cell;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule.Prs;

/**
 * Фабрика, оборачивающая ячейку в виджет, совместимый с виджетами
 *
 * @param <T> тип значения ячейки
 */
public interface CellWidgetFactory<T, P extends Prs>
{
    /**
     * Returns a new widget around the given cell.
     */
    CellWidgetWithValueOrThrow<T> create(Cell<T> cell);
}
