package ru.weldalix.objectlist.shared.advlist.filtration;

import java.util.List;

import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.metainfo.shared.ui.ListFilter;

/**
 * Структура фильтра: список ListFilterAndElement.
 * ListFilterAndElement - Список ListFilterOrElement (условия OR).
 * ListFilterOrElement - Условие фильтра.
 */
public interface ListFilterBuilder
{
    /**
     * Преобразовывает ListFilter в список IObjectFilter
     * @param listFilter - ListFilter фильтр
     */
    List<IObjectFilter> build(ListFilter listFilter);

    /**
     * Устанавливает контекст для текущего экземпляра.
     */
    void setContext(ListFilterBuilderContext context);
}
