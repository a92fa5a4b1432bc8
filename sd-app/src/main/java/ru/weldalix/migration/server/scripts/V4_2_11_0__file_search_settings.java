/*
 * Copies the search configuration of the file's author, title, description and content attributes
 * into new search settings on every business-object metaclass. It then switches off all four
 * searchable flags on every file attribute. Each business-object class is persisted once, after
 * its four settings are added. The file metaclass is modified and persisted only at the end, after
 * the copies have read the attributes' flags.
 */
package ru.weldalix.migration.server.scripts;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.AttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.elements.SearchSettingImpl;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfo.shared.ui.LocalizedString;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Переносит настройки поиска атрибутов файла в классы бизнес-объектов
 * и отключает поиск по атрибутам самого файла.
 */
public class V4_2_11_0__file_search_settings extends JavaMigrationScript
{
    @Inject
    private MetainfoServiceBean metainfoService;
    @Inject
    private MessageFacade messages;
    @Inject
    private MetainfoServicePersister persister;

    @Override
    public void migrate(Connection connection)
        throws Exception
    {
        MetaClassImpl fileMc = metainfoService.getMetaClass(Constants.File.FQN);
        // Four attributes are carried over; the HashSet leaves the order in which they are added
        // to a class unspecified.
        Set<AttributeImpl> fileAttrs = Sets.newHashSet(fileMc.getAttribute("author"),
                fileMc.getAttribute("title"), fileMc.getAttribute("description"),
                fileMc.getAttribute("content"));
        Collection<MetaClassImpl> metaClassImpls = FunctionalIterables.make(metainfoService.getMetaClassImpls())
                .select(MetaClassFilters.isBoClass())
                .toCollection();

        for(MetaClassImpl metaClass: metaClassImpls)
        {
            for(AttributeImpl attr: fileAttrs)
            {
                String attrCode = attr.getCode();
                // The ru and en titles come from one message key, chosen by attribute code from
                // File.SEARCH_SETTINGS_TITLES.
                LocalizedString ruTitle =
                        new LocalizedString("ru", messages.getMessage(Constants.File.SEARCH_SETTINGS_TITLES.get(attrCode), new Locale("ru")));
                LocalizedString enTitle =
                        new LocalizedString("en", messages.getMessage(Constants.File.SEARCH_SETTINGS_TITLES.get(attrCode), new Locale("en")));
                ArrayList<LocalizedString> titles = Lists.newArrayList(ruTitle, enTitle);

                // The code comes from File.SEARCH_SETTINGS_CODES; the setting refers to the file
                // class by its fqn and to the source attribute by its code.
                SearchSettingImpl ss = metaClass.addSearchSetting(Constants.File.SEARCH_SETTINGS_CODES.get(attrCode),
                        Constants.File.FQN, titles, attrCode);

                // The licensed and unlicensed, simple and extended flags are copied one to one
                // from the file attribute.
                ss.setExtendedSearchableForLicensed(attr.isExtendedSearchableForLicensed());
                ss.setExtendedSearchableForNotLicensed(attr.isExtendedSearchableForNotLicensed());
                ss.setSimpleSearchableForLicensed(attr.isSimpleSearchableForLicensed());
                ss.setSimpleSearchableForNotLicensed(attr.isSimpleSearchableForNotLicensed());
                // The alias is kept for the current language only, while the analyzer and boost
                // are copied as they are.
                ss.addSearchAlias(metainfoService.getCurrentLang(), attr.getSearchAlias());
                ss.setSearchAnalyzer(attr.getSearchAnalyzer());
                ss.setSearchBoost(attr.getSearchBoost());

                // The filled-in setting is stored as a new SearchSettingImpl built from ss, under
                // the same code.
                metaClass.setSearchSetting(Constants.File.SEARCH_SETTINGS_CODES.get(attrCode),
                        new SearchSettingImpl(ss));
            }
            persister.persist(metaClass);
        }

        // Goes over every file attribute, not only the four copied ones.
        for(String attrCode: fileMc.getAttributeCodes())
        {
            SearchSettingImpl ss = fileMc.getAttribute(attrCode).getSearchSetting();
            ss.setExtendedSearchableForLicensed(false);
            ss.setExtendedSearchableForNotLicensed(false);
            ss.setSimpleSearchableForLicensed(false);
            ss.setSimpleSearchableForNotLicensed(false);
            fileMc.getAttribute(attrCode).setSearchSetting(ss);
        }
        persister.persist(fileMc);
    }
}
