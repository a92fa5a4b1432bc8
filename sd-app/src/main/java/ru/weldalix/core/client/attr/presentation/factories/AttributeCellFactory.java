package ru.weldalix.core.client.attr.presentation.factories;

import com.google.gwt.cell.client.Cell;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;

/**
 * Интерфейс фабрики ячейки представления значения атрибута
 *
 * @param <T> тип значения атрибута
 * @param <P> перечисление представлений
 */
public interface AttributeCellFactory<T, P extends AttributePrsGinModule.Prs>
{
    /**
     * Вернуть ячейку представления для заданного контекста
     */
    Cell<T> create(PresentationContext context);
}
