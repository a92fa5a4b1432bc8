package ru.weldalix.objectlist.shared.advlist.filtration;

import ru.weldalix.metainfo.shared.ui.ListFilterOrElement;

/**
 * The concrete type of the returned value depends on the condition code; the builder casts it to
 * List<Date>, Long, Boolean, String, Collection or IUUIDIdentifiable accordingly.
 */
public interface FilterValueExtractor
{
    /**
     * Извлекает из элемента фильтра его значение, в зависимости от типа фильтра.
     * @param element - элемент фильтра
     * @return Object - значение
     */
    Object extract(ListFilterOrElement<?> element);
}
