package ru.weldalix.objectlist.client.mode.active.criteria;

import ru.weldalix.metainfo.shared.ui.ListFilterOrElement;
import ru.weldalix.objectlist.shared.advlist.filtration.FilterValueExtractor;

/**
 * Простой экстрактор для значений
 */
public class SimpleValueExtractor implements FilterValueExtractor
{
    /**
     * Извлекает значение
     * 
     * @param orElement
     *            - элемент построителя фильтра для списка
     * @return Object
     */
    @Override
    public Object extract(ListFilterOrElement<?> orElement)
    {
        // Hands the stored value back unchanged, with no conversion.
        return orElement.getValue();
    }
}
