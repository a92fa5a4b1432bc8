/*
 * Copies the search configuration of the comment's author and text attributes into a new search
 * setting on every business-object metaclass. It then switches off all four searchable flags on
 * every comment attribute. The copy loop runs first and persists each business-object class once,
 * after both settings are added. The comment metaclass is changed and persisted only at the end,
 * after the copies have read the attributes' flags.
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
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfo.shared.ui.LocalizedString;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Переносит настройки поиска атрибутов комментария в классы бизнес-объектов
 * и отключает поиск по атрибутам самого комментария.
 */
public class V4_0_1_20_0__comment_search_settings extends JavaMigrationScript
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
        MetaClassImpl commentMc = metainfoService.getMetaClass(Constants.Comment.FQN);
        // Only author and text are carried over; because they are in a HashSet, the order in which
        // the two settings are added to a class is not fixed.
        Set<AttributeImpl> commentAttrs = Sets.newHashSet(commentMc.getAttribute("author"),
                commentMc.getAttribute("text"));
        // The metaclass list is filtered with isBoClass, so only classes passing that filter get
        // new settings.
        Collection<MetaClassImpl> metaClassImpls = FunctionalIterables.make(metainfoService.getMetaClassImpls())
                .select(MetaClassFilters.isBoClass())
                .toCollection();
        ClassFqn commentFqn = Constants.Comment.FQN;

        for(MetaClassImpl metaClass: metaClassImpls)
        {
            for(AttributeImpl attr: commentAttrs)
            {
                String attrCode = attr.getCode();
                // Both titles come from the same message key, looked up by attribute code in
                // SEARCH_SETTINGS_TITLES and resolved once in the ru locale and once in the en
                // locale.
                LocalizedString ruTitle =
                        new LocalizedString("ru", messages.getMessage(Constants.Comment.SEARCH_SETTINGS_TITLES.get(attrCode), new Locale("ru")));
                LocalizedString enTitle =
                        new LocalizedString("en", messages.getMessage(Constants.Comment.SEARCH_SETTINGS_TITLES.get(attrCode), new Locale("en")));
                ArrayList<LocalizedString> titles = Lists.newArrayList(ruTitle, enTitle);

                // The setting's code comes from SEARCH_SETTINGS_CODES for the attribute code, and
                // the setting refers to the comment class by fqn and to the attribute by code.
                SearchSettingImpl ss = metaClass.addSearchSetting(Constants.Comment.SEARCH_SETTINGS_CODES.get(attrCode),
                        commentFqn, titles, attrCode);

                ss.setExtendedSearchableForLicensed(attr.isExtendedSearchableForLicensed());
                ss.setExtendedSearchableForNotLicensed(attr.isExtendedSearchableForNotLicensed());
                ss.setSimpleSearchableForLicensed(attr.isSimpleSearchableForLicensed());
                ss.setSimpleSearchableForNotLicensed(attr.isSimpleSearchableForNotLicensed());
                // The alias is registered for the current language only.
                ss.addSearchAlias(metainfoService.getCurrentLang(), attr.getSearchAlias());
                ss.setSearchAnalyzer(attr.getSearchAnalyzer());
                ss.setSearchBoost(attr.getSearchBoost());

                // A SearchSettingImpl built from the filled-in ss is stored under the same code in
                // the metaclass.
                metaClass.setSearchSetting(Constants.Comment.SEARCH_SETTINGS_CODES.get(attrCode),
                        new SearchSettingImpl(ss));

            }
            persister.persist(metaClass);
        }

        // Covers every attribute of the comment class, not just author and text, so search is
        // switched off for all of them.
        for(String attrCode: commentMc.getAttributeCodes())
        {
            SearchSettingImpl ss = commentMc.getAttribute(attrCode).getSearchSetting();
            ss.setExtendedSearchableForLicensed(false);
            ss.setExtendedSearchableForNotLicensed(false);
            ss.setSimpleSearchableForLicensed(false);
            ss.setSimpleSearchableForNotLicensed(false);
            commentMc.getAttribute(attrCode).setSearchSetting(ss);
        }
        persister.persist(commentMc);
    }
}
