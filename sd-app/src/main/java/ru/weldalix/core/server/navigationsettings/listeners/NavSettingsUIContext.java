package ru.weldalix.core.server.navigationsettings.listeners;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.util.Map;

import ru.weldalix.core.server.navigationsettings.MenuItemValue;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Контекст поиска кнопок, использующих удаляемые content
 * 
 */
public class NavSettingsUIContext
{
    /**
     * Keyed by the UUID of a missing tab or tab bar, one entry for each menu item that points to
     * it. ArrayListMultimap keeps duplicates.
     */
    private final Multimap<String, MenuItemValue> items = ArrayListMultimap.create();
    /**
     * Old tabs and tab bars by UUID, used to look up captions and parents for the messages.
     */
    private final Map<String, Content> contents;
    private final MetaClass metaClass;
    
    public NavSettingsUIContext(Map<String, Content> contents, MetaClass metaClass)
    {
        this.contents = contents;
        this.metaClass = metaClass;
    }
    
    /**
     * Возвращает мапу со всеми контентами удаляемыми или изменяемыми
     */
    public Map<String, Content> getContents()
    {
        return contents;
    }
    
    /**
     * возвращает информацию о том, какие кнопки используют каждый контент(ключ - uuid контента)
     */
    public Multimap<String, MenuItemValue> getItems()
    {
        return items;
    }
    
    /**
     * Возвращает класс для котрого ищутся контенты
     */
    public MetaClass getMetaClass()
    {
        return metaClass;
    }
}
