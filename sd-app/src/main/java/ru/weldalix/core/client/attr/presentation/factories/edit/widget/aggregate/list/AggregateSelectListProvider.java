package ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.list;

import ru.weldalix.core.client.widgets.select2.ISelectList;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Провайдер для списков агрегированного атрибута одиночного и множественного выбора
 * 
 */
public interface AggregateSelectListProvider<T>
{
    /**
     * @return новый список выбора
     */
    ISelectList<DtObject, T> get();
}
