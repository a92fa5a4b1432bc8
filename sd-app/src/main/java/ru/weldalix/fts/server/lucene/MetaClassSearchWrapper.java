/*
 * Takes a read-only snapshot of a metaclass for simple search: its fqn plus two lists of
 * SearchSettingWrapper, one built from the search settings of its attributes and one from the
 * metaclass's own search settings. A setting is kept only when simple search is enabled for
 * licensed or for not-licensed users, and both lists are wrapped as unmodifiable.
 * LuceneUtils.getSearchFilter walks both lists to build its filters.
 */
package ru.weldalix.fts.server.lucene;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.SearchSetting;

/**
 * Класс инкапсулирует один метакласс и его настройки поиска.
 */
public class MetaClassSearchWrapper implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final ClassFqn fqn;

    private final List<SearchSettingWrapper> attributeSettings;

    private final List<SearchSettingWrapper> metaclassSettings;

    /**
     * @param mc - метакласс, настройки поиска которого сохраняются
     */
    public MetaClassSearchWrapper(MetaClass mc)
    {
        this.fqn = mc.getFqn();
        List<SearchSettingWrapper> attributeSearchSettings = Lists.newArrayList();
        // Attributes without a search setting or with simple search off are left out, so the list
        // may be empty.
        for (Attribute attr : mc.getAttributes())
        {
            SearchSetting setting = attr.getSearchSetting();
            if (isSearchable(setting))
            {
                attributeSearchSettings.add(new SearchSettingWrapper(setting));
            }
        }
        this.attributeSettings = Collections.unmodifiableList(attributeSearchSettings);
        List<SearchSettingWrapper> metaClassSearchSettings = Lists.newArrayList();
        for (SearchSetting setting : mc.getSearchSettings())
        {
            if (isSearchable(setting))
            {
                metaClassSearchSettings.add(new SearchSettingWrapper(setting));
            }
        }
        this.metaclassSettings = Collections.unmodifiableList(metaClassSearchSettings);
    }

    /**
     * Возвращает настройку(ки) поиска для атрибутов метакласса, если есть.
     */
    public List<SearchSettingWrapper> getAttributeSettings()
    {
        return attributeSettings;
    }

    /**
     * Возвращает fqn метакласса.
     */
    public ClassFqn getFqn()
    {
        return fqn;
    }

    /**
     * Возвращает настройку(ки) поиска для метакласса, если есть.
     */
    public List<SearchSettingWrapper> getMetaClassSettings()
    {
        return metaclassSettings;
    }
    
    private boolean isSearchable(SearchSetting setting)
    {
        // Boolean.TRUE.equals treats a null flag as false.
        return setting != null
               && (Boolean.TRUE.equals(setting.isSimpleSearchableForLicensed()) || Boolean.TRUE.equals(setting.isSimpleSearchableForNotLicensed()));
    }
}
