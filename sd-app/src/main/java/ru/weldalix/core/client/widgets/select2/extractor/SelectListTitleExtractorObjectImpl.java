/*
 * Generic map-based title lookup: titles come from a map given to the constructor, and apply
 * returns null for any item that is not among its keys.
 */
package ru.weldalix.core.client.widgets.select2.extractor;

import java.util.HashMap;
import java.util.Map;

import ru.weldalix.commons.shared.utils.CollectionUtils;

public class SelectListTitleExtractorObjectImpl<T> implements SelectListTitleExtractor<T>
{

    private HashMap<T, String> titles;

    public SelectListTitleExtractorObjectImpl(Map<T, String> titles)
    {
        this.titles = CollectionUtils.asHashMap(titles);
    }

    @Override
    public String apply(T input)
    {
        // Keys are matched through T's equals and hashCode, so T must implement them consistently.
        return titles.get(input);
    }
}
