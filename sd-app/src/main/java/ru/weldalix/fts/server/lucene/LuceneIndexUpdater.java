/*
 * Builds and maintains the Lucene full-text index for stored objects. updateIndex dispatches a
 * command over a set of UUIDs: DELETE removes documents, DEL_FROM_SOURCE rebuilds the documents of
 * the given source objects, and any other command loads and indexes the objects. updateIndexByFqn
 * and updateIndexByUUIDs reindex in bulk, in read-only batches of 500, each in its own new
 * transaction and committed separately, while the JMS listener's batch thread is paused. Documents
 * are keyed by a UUID term, so a rewrite replaces the earlier version. Comments and files get no
 * document of their own; they cause their source object's document to be rebuilt.
 */
package ru.weldalix.fts.server.lucene;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Collections2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.bo.DefaultDao;
import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.server.bo.impl.DaoFactoryImpl;
import ru.weldalix.core.server.comment.Comment;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.metastorage.MetaStorageException;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.objectloader.ObjectNotFoundException;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.fts.server.SearchServiceUtils;
import ru.weldalix.fts.server.lucene.analyzers.NauAnalyzer;
import ru.weldalix.fts.server.lucene.docbuilders.LuceneDocumentBuilder;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Компонент обеспечивающий построение индекса
 * 
 */
@Component
public class LuceneIndexUpdater
{
    private static final Logger LOG = LoggerFactory.getLogger(LuceneIndexUpdater.class);

    /**
     * Objects per transaction and per commit in updateIndexByUUIDs; 1200 uuids give batches of
     * 500, 500 and 200.
     */
    private static final int BATCH_SIZE = 500;

    @Inject private IPrefixObjectLoaderService prefixObjectLoaderService;
    @Inject private SearchServiceUtils searchServiceUtils;
    @Inject private DaoFactoryImpl daoFactory;
    @Inject private PlatformTransactionManager txManager;
    @Inject private LuceneUtils luceneUtils;
    @Inject private LuceneIndexUpdaterMessageListenerContainer luceneJmsListener;

    @Inject @Named("sessionFactory")
    private SessionFactory sessionFactory;
    
    @Inject
    private LuceneDocumentBuilder defaultDocBuilder;

    /**
     * Выполняет индексацию или удаление документов из индекса
     * 
     * @param indexWriter - конкретный IndexWriter с конкретным analyzer
     * @param uuids - список uuid объектов для индексации/удаления
     * @param cmd - тип команды
     */
    public void updateIndex(IndexWriter indexWriter, @Nullable Collection<String> uuids, @Nullable String cmd)
    {
        // With a null command, or a null or empty collection, nothing is done and the writer is
        // not touched.
        if (uuids == null || cmd == null || uuids.size() == 0)
        {
            return;
        }
        // Collections2.filter returns a live filtered view, and uuids starting with tempUuid drop
        // out of all three branches.
        uuids = removeTempObjectsFromSearch(uuids);
        // The command is matched against SearchCommand enum names; any other string, DELETE and
        // DEL_FROM_SOURCE aside, falls into the indexing branch.
        if (SearchCommand.DELETE.name().equals(cmd))
        {
            delFromIndex(indexWriter, uuids);
        }
        else if (SearchCommand.DEL_FROM_SOURCE.name().equals(cmd))
        {
            // Exceptions from updateSourceDocument are wrapped, and the loop stops at the first
            // failure, leaving sources handled before it already updated in the writer.
            try
            {
                for (String sourceUUID : uuids)
                {
                    updateSourceDocument(indexWriter, sourceUUID);
                }
            }
            catch (Exception e)
            {
                throw new FxException(e);
            }
        }
        else
        {
            addToIndex(indexWriter, uuids);
        }
    }
    
    /**
     * Wraps the single uuid in a one-element list and delegates to the collection form.
     */
    public void updateIndex(IndexWriter indexWriter, String uuid, String cmd)
    {
        updateIndex(indexWriter, Collections.singletonList(uuid), cmd);
    }
    
    /**
     * Метод построения индекса по FQN
     * @param fqn - FQN реализации UUIDIdentifiable, для которого строим индекс.
     */
    public void updateIndexByFqn(String fqn)
    {
        // The string is parsed into a ClassFqn to find the DAO, and every uuid that DAO returns is
        // reindexed, not only changed objects.
        IDao< ? > dao = daoFactory.get(ClassFqn.parse(fqn));
        List<String> uuids = dao.getAllUuids();
        updateIndexByUUIDs(uuids);
    }
    
    /**
     * Выполняет индексацию переданного списка uuid объектов
     * @param uuids - uuid объектов для индексация
     */
    public void updateIndexByUUIDs(List<String> uuids)
    {
        // отключаем листенер, чтобы он не делал сам
        luceneJmsListener.stopBatchThread();
        // try-with-resources closes the analyzer only after the inner finally has closed the
        // writer built from it.
        try (NauAnalyzer analyzer = luceneUtils.getAnalyzer())
        {
            final IndexWriter indexWriter = luceneUtils.createIndexWriter(analyzer);
            try
            {
                // One template is reused for every batch, and REQUIRES_NEW gives each batch its
                // own transaction with a 3600-second timeout. A failing batch throws out of the
                // loop while earlier batches stay committed to the index.
                TransactionTemplate tt = new TransactionTemplate(txManager);
                tt.setTimeout(3600);
                tt.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
                tt.setReadOnly(true);
                for (int i = 0, size = uuids.size(); i < size; i += BATCH_SIZE)
                {
                    // subList is a view over uuids and Math.min trims the last batch, e.g. size
                    // 1200 and i 1000 give indexes 1000 to 1199.
                    final List<String> batch = uuids.subList(i, Math.min(size, i + BATCH_SIZE));
                    tt.execute(new TransactionCallback<Void>()
                    {
                        @Override
                        public Void doInTransaction(TransactionStatus status)
                        {
                            for (String uuid : batch)
                            {
                                // The per-uuid path is used so that an object that can no longer
                                // be loaded is deleted from the index instead of failing the
                                // batch.
                                addToIndex(indexWriter, uuid);
                            }

                            LOG.info("Indexed " + batch.size() + " objects");
                            try
                            {
                                // Committing per batch makes each batch's documents durable
                                // independently of later batches.
                                indexWriter.commit();
                            }
                            catch (IOException e)
                            {
                                LOG.warn(e.getMessage());
                                throw new FxException(e);
                            }
                            return null;
                        }
                    });
                }
            }
            finally
            {
                if (indexWriter != null)
                {
                    try
                    {
                        // Close errors are only logged at debug level, so they do not replace an
                        // exception thrown by a batch.
                        indexWriter.close();
                    }
                    catch (Exception e)
                    {
                        LOG.debug(e.getMessage());
                    }
                }
            }
        }
        catch (IOException e)
        {
            LOG.warn(e.getMessage());
            throw new FxException(e);
        }
        finally
        {
            // восстанавливаем листенер.
            luceneJmsListener.startBatchThread();
        }
    }

    private void addToIndex(IndexWriter indexWriter, Collection<String> uuids)
    {
        // Objects are loaded in bulk, grouped by uuid prefix, then filtered by
        // searchServiceUtils.needIndexing before each is indexed.
        List<IUUIDIdentifiable> objects = loadObjects(uuids);
        for (IUUIDIdentifiable obj : objects)
        {
            if (searchServiceUtils.needIndexing((IHasMetaInfo)obj))
            {
                addToIndex(indexWriter, obj);
            }
        }
    }

    private void addToIndex(IndexWriter indexWriter, IUUIDIdentifiable obj)
    {
        try
        {
            // Comments and files rebuild their source object's document instead of getting one of
            // their own.
            if (obj instanceof Comment)
            {
                String sourceUUID = ((Comment)obj).getSource();
                updateSourceDocument(indexWriter, sourceUUID);
            }
            else if (obj instanceof File)
            {
                String sourceUUID = ((File)obj).getSource();
                updateSourceDocument(indexWriter, sourceUUID);
            }
            else
            {
                // updateDocument deletes any document holding the same UUID term and adds the new
                // one, so reindexing an object does not duplicate it.
                indexWriter.updateDocument(getTerm(obj.getUUID()), defaultDocBuilder.buildDocument(obj));
            }
        }
        catch (Exception e)
        {
            throw new FxException(e);
        }
        // Evicting from the current Hibernate session keeps its cache from growing over a batch;
        // this is reached only when indexing did not throw.
        detach(sessionFactory, obj);
    }

    private void addToIndex(IndexWriter indexWriter, String uuid)
    {
        IUUIDIdentifiable obj = null;
        try
        {
            obj = prefixObjectLoaderService.get(uuid);
        }
        catch (ObjectNotFoundException e)
        {
            LOG.info("Object with uuid=" + uuid + " not found");
            // A uuid that no longer loads is treated as deleted, so its stale document is removed.
            delFromIndex(indexWriter, Collections.singletonList(uuid));
            return;
        }

        if (searchServiceUtils.needIndexing((IHasMetaInfo)obj))
        {
            addToIndex(indexWriter, obj);
        }
    }

    /**
     * Метод удаления индекса по uuid
     */
    private void delFromIndex(IndexWriter indexWriter, Collection<String> uuids)
    {
        try
        {
            // All uuids become terms passed to one deleteDocuments call.
            Term[] terms = Collections2.transform(uuids, new Function<String, Term>()
            {
                @Override
                public Term apply(String uuid)
                {
                    return getTerm(uuid);
                }
            }).toArray(new Term[0]);
            indexWriter.deleteDocuments(terms);
        }
        catch (Exception e)
        {
            throw new FxException(e);
        }
    }

    /**
     * Отсоединяет объект от Hibernate сессии для освобождения места в кэше.
     * @param sessionFactory - Фабрика сесий Hibernate.
     * @param obj - Объект, соответствующий проиндексированному документу.
     */
    private void detach(SessionFactory sessionFactory, Object obj)
    {
        // getCurrentSession needs a session bound to the calling thread, such as the one the
        // transaction template provides.
        sessionFactory.getCurrentSession().evict(obj);
    }

    /**
     * Возвращает Term, соответствующий переданному объекту для удобства вызова.
     * Берет от объекта только его uuid и по нему создает Term.
     * 
     * @param uuid - uuid объекта для которого нужно получить Term.
     * @return - Term соответствуюший объекту.
     */
    private Term getTerm(String uuid)
    {
        // Updates and deletes match only documents whose UUID field holds exactly this value.
        return new Term("UUID", uuid);
    }

    private List<IUUIDIdentifiable> loadObjects(Collection<String> uuids)
    {
        // Ids are grouped by uuid prefix, e.g. two uuids with one prefix and one with another give
        // two DAO list calls instead of three single loads.
        ArrayListMultimap<String, Long> fqnToIDs = ArrayListMultimap.create();
        for (String uuid : uuids)
        {
            String fqn = UuidHelper.toPrefix(uuid);
            fqnToIDs.put(fqn, UuidHelper.toId(uuid));
        }

        List<IUUIDIdentifiable> result = new ArrayList<>();
        for (Map.Entry<String, Collection<Long>> entry : fqnToIDs.asMap().entrySet())
        {
            IDao< ? > dao = daoFactory.get(ClassFqn.parse(entry.getKey()));
            List<Long> ids = new ArrayList<>(entry.getValue());
            // Each prefix's DAO is cast to DefaultDao to load all of that prefix's ids in one list
            // call.
            List<IUUIDIdentifiable> objects = ((DefaultDao)dao).list(ids);
            // Объекты потом все равно будут отсоединяться.
            result.addAll(objects);
        }
        return result;
    }

    /**
     * Возвращает отфильтрованную коллекцию uuid, из которой удалены uuid объектов типа TempObject.
     * 
     * @param uuids - исходные uuid объектов фильтрации.
     * @return отфильтрованная коллекция uuid, из которой удалены uuid объектов типа TempObject.
     */
    private Collection<String> removeTempObjectsFromSearch(Collection<String> uuids)
    {
        return Collections2.filter(uuids, new Predicate<String>()
        {
            @Override
            public boolean apply(String uuid)
            {
                // Only the prefix is checked, and the match is case-sensitive.
                return !uuid.startsWith("tempUuid");
            }
        });
    }
    
    private void updateSourceDocument(IndexWriter indexWriter, String sourceUUID) throws IOException
    {
        try
        {
            // The source is reloaded and reindexed under its own UUID term.
            IUUIDIdentifiable source = prefixObjectLoaderService.get(sourceUUID);
            // A source without meta information is left untouched.
            if (source instanceof IHasMetaInfo)
            {
                indexWriter.updateDocument(getTerm(sourceUUID), defaultDocBuilder.buildDocument(source));
            }
        }
        catch (ObjectNotFoundException | MetaStorageException e)
        {
            // возможная ситуация, когда у удаляемого аттрибута/класса/... были комменты -
            // на них слушатель тоже получит событие. 
            if (LOG.isDebugEnabled())
            {
                // A missing source is expected here and only logged at debug level, so an orphaned
                // comment or file does not fail the command.
                LOG.debug(e.getMessage(), e);
            }
        }
    }
}
