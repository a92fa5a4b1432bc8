/*
 * Decides whether an object or a metaclass belongs in the full-text index. Mail and mail log
 * records are never indexed, and objects with a title always are. Files and comments follow the
 * search settings that their source object's metaclass declares for "file" or "comment". Other
 * objects are judged by their metaclass: a "title" attribute or any searchable setting.
 */
package ru.weldalix.fts.server;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.comment.Comment;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.mail.Mail;
import ru.weldalix.core.server.mail.MailLogRecord;
import ru.weldalix.core.server.metastorage.MetaStorageException;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.objectloader.PrefixObjectLoaderException;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.HasSearchable;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.SearchSetting;

/**
 * Сервисные методы для работы с FTS
 */
@Component
public class SearchServiceUtils
{
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private IPrefixObjectLoaderService loaderService;
    private static final Logger LOG = LoggerFactory.getLogger(SearchServiceUtils.class);

    public boolean needIndexing(IHasMetaInfo obj)
    {
        if(obj instanceof Mail || obj instanceof MailLogRecord)
        {
            //Почта не индексируется
            return false;
        }

        if(obj instanceof File)
        {
            // Loader or metainfo failures mean the file is not indexed; they are logged only at
            // debug level.
            try
            {
                String sourceUUID = ((File)obj).getSource();
                IUUIDIdentifiable source = loaderService.get(sourceUUID);
                // A source that is not an IHasMetaInfo, including null, leaves the file out of the
                // index.
                if(!(source instanceof IHasMetaInfo))
                {
                    return false;
                }
                return needIndexingObjectSource(metainfoService.getMetaClass(source), "file");
            }
            catch(MetaStorageException | PrefixObjectLoaderException e)
            {
                if(LOG.isDebugEnabled())
                {
                    LOG.debug(e.getMessage(), e);
                }
                return false;
            }
        }

        //Все объекты, имеющие название, индексируются
        if(obj instanceof ITitled)
        {
            return true;
        }

        // Unlike the file branch, this one catches no exceptions, and the loaded source goes
        // straight to the metaclass lookup.
        if(obj instanceof Comment)
        {
            String sourceUUID = ((Comment)obj).getSource();
            IUUIDIdentifiable source = loaderService.get(sourceUUID);
            return needIndexingObjectSource(metainfoService.getMetaClass(source), "comment");

        }
        return needIndexing(metainfoService.getMetaClass(obj));
    }

    /**
     * A "title" attribute is enough. Otherwise one setting from getAllSearchSettings with any of
     * the four searchable flags set makes the class indexable.
     */
    public boolean needIndexing(MetaClass mc)
    {
        if(mc.hasAttribute("title"))
        {
            return true;
        }

        for(HasSearchable ss : mc.getAllSearchSettings())
        {
            if(ss.isSimpleSearchableForLicensed()
                || ss.isSimpleSearchableForNotLicensed()
                || ss.isExtendedSearchableForLicensed()
                || ss.isExtendedSearchableForNotLicensed())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks only at getSearchSettings entries whose declaring class, as a string, equals clsId and
     * that have at least one searchable flag set.
     */
    private boolean needIndexingObjectSource(MetaClass mc, String clsId)
    {
        for(SearchSetting ss : mc.getSearchSettings())
        {
            if(clsId.equals(ss.getDeclaredMetaClass().toString())
                && (ss.isSimpleSearchableForLicensed()
                    || ss.isSimpleSearchableForNotLicensed()
                    || ss.isExtendedSearchableForLicensed()
                    || ss.isExtendedSearchableForNotLicensed()))
            {
                return true;
            }
        }
        return false;
    }
}
