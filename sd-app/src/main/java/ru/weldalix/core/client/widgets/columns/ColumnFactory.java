package ru.weldalix.core.client.widgets.columns;

import ru.weldalix.core.client.common.Factory;
import ru.weldalix.core.client.common.FactoryParam;

/**
 * Фабрика для создания колонок в GIN
 * 
 * @param <T> Тип объекта, который содержит колонка
 */
public interface ColumnFactory<T> extends Factory<IsColumn<T, ?>, FactoryParam<Void, Void>>
{
    /** Коды для колонок GIN */
    interface DataTableColumnCode
    {
        /** код колонки для хидера */
        String DATA_TABLE_HEADER = "dataTableHeader";
    }
}
