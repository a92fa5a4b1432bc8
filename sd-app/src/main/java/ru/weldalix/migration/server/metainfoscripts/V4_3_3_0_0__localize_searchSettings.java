/*
 * Walks every stored metaclass and, for each of its search settings, marks title entries with a
 * blank language as Russian and then appends an English title. The English text is looked up as a
 * message whose code is the setting's attribute code, unless the setting code appears in the File
 * or Comment title maps, whose value is used instead. Each metaclass is written back through the
 * persister after all of its settings are processed.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.collect.Collections2;

import java.sql.Connection;
import java.util.Collection;
import java.util.Locale;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.NoSuchMessageException;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.server.spi.MetaClassHierarchy;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.server.spi.store.SearchSetting;
import ru.weldalix.metainfo.shared.ui.LocalizedString;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Локализует заголовки настроек поиска: заголовкам без языка проставляется "ru",
 * добавляется английский заголовок.
 */
public class V4_3_3_0_0__localize_searchSettings extends JavaMigrationScript
{
    @Inject
    private MetaStorageService metaStorage;

    @Inject
    private MessageFacade messages;

    @Inject
    private MetainfoServicePersister persister;

    private static final Logger LOG = LoggerFactory.getLogger(V4_3_3_0_0__localize_searchSettings.class);

    @Override
    public void migrate(Connection connection) throws Exception
    {
        // Raw "metaClass" storage entries are turned into MetaClass views by the extractor;
        // Collections2.transform returns a lazy view, so each conversion happens as the loop
        // iterates.
        Collection<MetaClass> metaClasses = Collections2.transform(metaStorage.get("metaClass"),
                MetaClassHierarchy.META_CLASS_EXTRACTOR);

        for (MetaClass metaClass : metaClasses)
        {
            for (SearchSetting searchSetting : metaClass.getSearchSetting())
            {
                for (LocalizedString title : searchSetting.getTitle())
                {
                    // isEmptyTrim treats a whitespace-only language as missing, so a title with
                    // lang " " also becomes "ru".
                    if (StringUtilities.isEmptyTrim(title.getLang()))
                    {
                        title.setLang("ru");
                    }
                }
                String code = searchSetting.getCode();
                // The attribute code is the default message key; the two maps below can replace
                // it, and the File map wins when a code is in both.
                String messageCode = searchSetting.getAttrCode();
                try
                {
                    if (Constants.File.SEARCH_SETTINGS_CODES_TO_TITLES.get(code) != null)
                    {
                        messageCode = Constants.File.SEARCH_SETTINGS_CODES_TO_TITLES.get(code);
                    }
                    else if (Constants.Comment.SEARCH_SETTINGS_CODES_TO_TITLES.get(code) != null)
                    {
                        messageCode = Constants.Comment.SEARCH_SETTINGS_CODES_TO_TITLES.get(code);
                    }
                    // The message is resolved for the English locale; if no message exists for the
                    // chosen key, NoSuchMessageException skips the add, and no English title is
                    // appended for this setting.
                    String enTitle = messages.getMessage(messageCode, new Locale("en"));
                    searchSetting.getTitle().add(new LocalizedString("en", enTitle));
                }
                catch (NoSuchMessageException e)
                {
                    // A missing message only logs a warning; the loop goes on, and the language
                    // fixes already made to this setting are still saved.
                    LOG.warn("Cannot get title message for the attribute with code=" + code, e);
                }
            }
            // Persisting happens once per metaclass, even when none of its settings changed.
            persister.persist(metaClass.getFqn(), metaClass);
        }
    }
}
