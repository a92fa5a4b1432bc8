/*
 * Converts search settings both ways between SearchSettingImpl and the stored SearchSetting, field
 * by field. The fields are four searchable flags (simple and extended search, each for licensed
 * and not licensed users), boost, analyzer, code, declaring meta class, attribute code, localized
 * search alias and title. The two transforms mirror each other, so a field added to one needs the
 * matching line in the other.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.server.spi.elements.SearchSettingImpl;
import ru.weldalix.metainfo.server.spi.store.SearchSetting;
import ru.weldalix.metainfo.shared.ClassFqn;

public class SearchSettingMappers
{
    @Component
    public static class DeserializationMapper extends AbstractMapper<SearchSetting, SearchSettingImpl>
    {
        public DeserializationMapper()
        {
            super(SearchSetting.class, SearchSettingImpl.class);
        }

        @Override
        public void transform(SearchSetting from, SearchSettingImpl to, @Nullable DtoProperties dtoProperties)
        {
            to.setSimpleSearchableForLicensed(from.isSimpleSearchableForLicensed());
            to.setSimpleSearchableForNotLicensed(from.isSimpleSearchableForNotLicensed());
            to.setExtendedSearchableForLicensed(from.isExtendedSearchableForLicensed());
            to.setExtendedSearchableForNotLicensed(from.isExtendedSearchableForNotLicensed());
            to.setSearchBoost(from.getSearchBoost());
            to.setSearchAnalyzer(from.getSearchAnalizer());
            to.setCode(from.getCode());
            // The declaring meta class is stored as text and parsed back with ClassFqn.parse, so
            // the text must be in the form that toString() writes in SerializationMapper.
            to.setDeclaredMetaClass(ClassFqn.parse(from.getDeclaredMetaClass()));
            to.setAttrCode(from.getAttrCode());
            // Alias and title are localized strings read into the element's own maps.
            SerializationUtils.deserializeLStr(from.getSearchAlias(), to.getSearchAliasMap());
            SerializationUtils.deserializeLStr(from.getTitle(), to.getTitleMap());
        }
    }

    @Component
    public static class SerializationMapper extends AbstractMapper<SearchSettingImpl, SearchSetting>
    {
        public SerializationMapper()
        {
            super(SearchSettingImpl.class, SearchSetting.class);
        }

        @Override
        public void transform(SearchSettingImpl from, SearchSetting to, @Nullable DtoProperties dtoProperties)
        {
            to.setSimpleSearchableForLicensed(from.isSimpleSearchableForLicensed());
            to.setSimpleSearchableForNotLicensed(from.isSimpleSearchableForNotLicensed());
            to.setExtendedSearchableForLicensed(from.isExtendedSearchableForLicensed());
            to.setExtendedSearchableForNotLicensed(from.isExtendedSearchableForNotLicensed());
            to.setSearchBoost(from.getSearchBoost());
            to.setSearchAnalizer(from.getSearchAnalyzer());
            to.setCode(from.getCode());
            // getDeclaredMetaClass() must not return null here, otherwise toString() throws
            // NullPointerException.
            to.setDeclaredMetaClass(from.getDeclaredMetaClass().toString());
            to.setAttrCode(from.getAttrCode());
            // Writes the localized alias and title from the element's maps, mirroring the two
            // deserializeLStr calls.
            SerializationUtils.serializeLStr(to.getSearchAlias(), from.getSearchAliasMap());
            SerializationUtils.serializeLStr(to.getTitle(), from.getTitleMap());
        }
    }
}
