/*
 * Gathers a metaclass's own search settings, followed by the non-null search setting of each of
 * its attributes, into one new list in iteration order.
 */
package ru.weldalix.metainfo.shared.elements;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Собирает все настройки поиска метакласса: собственные и настройки его атрибутов
 */
public class MetaClassAllSearchSettingsAdapter
{
    public static Collection<SearchSetting> process(MetaClass metaClass)
    {
        // Copying into a fresh ArrayList keeps the adds below off the metaclass's own collection.
        Collection<SearchSetting> result = new ArrayList<SearchSetting>(metaClass.getSearchSettings());
        for (Attribute attribute : metaClass.getAttributes())
        {
            SearchSetting searchSetting = attribute.getSearchSetting();
            if (null != searchSetting)
            {
                result.add(searchSetting);
            }
        }
        return result;
    }
}
