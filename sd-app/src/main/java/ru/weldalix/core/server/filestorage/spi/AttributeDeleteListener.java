/*
 * Before a file-type attribute is deleted, deletes every file stored under that attribute. The
 * Spring event handler first resolves its DAO, session factory and object loader from the Spring
 * context. It then derives the relation string from the attribute's declaring metaclass and code
 * and iterates the matching file UUIDs. Each file is loaded, deleted, flushed and evicted from the
 * current session.
 */
package ru.weldalix.core.server.filestorage.spi;

import java.util.Iterator;

import javax.inject.Inject;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.filestorage.FileDao;
import ru.weldalix.core.server.filestorage.FileStorageHelper;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.BeforeAttributeDeleteEvent;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component
public class AttributeDeleteListener implements ApplicationListener<BeforeAttributeDeleteEvent>
{
    private static final Logger LOG = LoggerFactory.getLogger(AttributeDeleteListener.class);
    @Inject
    private SpringContext springContext;
    @Inject
    private CommonUtils commonUtils;
    /**
     * These three are looked up from the context on the first event instead of being injected; a
     * null fileDao serves as the not-yet-initialized flag.
     */
    private IPrefixObjectLoaderService prefixObjectLoaderService;
    private SessionFactory sessionFactory;
    private FileDao fileDao;

    @Override
    public void onApplicationEvent(BeforeAttributeDeleteEvent event)
    {
        ensureInitialized();
        Attribute attr = (Attribute)event.getSource();

        String typeCode = attr.getType().getCode();

        // Attributes of any other type own no files, so the listener returns without touching the
        // session.
        if (!"file".equals(typeCode))
        {
            return;
        }

        boolean debugEnabled = AttributeDeleteListener.LOG.isDebugEnabled();
        Session session = sessionFactory.getCurrentSession();
        String relation = FileStorageHelper.getRelation(attr.getDeclaredMetaClass(), attr.getCode());
        Iterator<String> it = fileDao.iterate(relation);

        while (it.hasNext())
        {
            String fileUuid = it.next();

            if (debugEnabled)
            {
                AttributeDeleteListener.LOG.debug("Removing {}", fileUuid);
            }

            IUUIDIdentifiable file = prefixObjectLoaderService.get(fileUuid);

            commonUtils.delete(file);
            // Flushing after each deletion writes it to the database, and eviction then drops the
            // object from the session, so deleted files do not pile up in it while the loop runs.
            session.flush();
            session.evict(file);
        }
    }

    private void ensureInitialized()
    {
        if (null == fileDao)
        {
            fileDao = springContext.getBean(FileDao.class);
            sessionFactory = springContext.getBean("sessionFactory", SessionFactory.class);
            prefixObjectLoaderService = springContext.getBean(IPrefixObjectLoaderService.class);
        }
    }
}
