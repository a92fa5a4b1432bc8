/*
 * Queues full-text index commands per JTA transaction and runs Lucene searches over the index.
 * Objects to add or remove are recorded by UUID in a synchronization object that is registered
 * once per transaction and kept in txMap under the transaction's UUID. Just before commit, the
 * collected map of UUID to command name is sent over JMS to the document indexer queue, with one
 * retry on failure. Searches turn a filter or free text into a Lucene query and read hits from the
 * index directory. Hits on comments and files are replaced by the objects named in their source
 * field.
 */
package ru.weldalix.fts.server.lucene;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

import javax.inject.Inject;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexNotFoundException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.JmsException;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.TransactionHelper;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.comment.Comment;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.objectloader.ObjectNotFoundException;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IHasSource;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.fts.server.SearchService;
import ru.weldalix.fts.server.SearchServiceUtils;
import ru.weldalix.fts.server.lucene.analyzers.NauAnalyzer;
import ru.weldalix.fts.server.lucene.filters.SearchFilterHandlerFactory;
import ru.weldalix.fts.shared.Filters;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;

/**
 * Имплементация сервиса для задания команд индексации объектов
 * ПОТОКОБЕЗОПАСНЫЙ
 */
@Component
@SuppressWarnings("ucd")
public class LuceneSearchServiceBean implements SearchService
{
    private static final String REINDEX_ALL_MSG = "Start execution of reindexing";

    /**
     * Holds the commands gathered during one transaction. getSynchronization creates one per
     * transaction, stores it in txMap and registers it with the transaction, so every addToIndex
     * or delFromIndex call in that transaction writes to the same map. Both callbacks remove the
     * entry from txMap; a second removal is harmless because removing a missing key does nothing.
     */
    private class SearchTxSynchronization implements Synchronization
    {
        /** Команды для текущей транзакции по UUID объекта */
        private final Map<String, String> commands = Maps.newHashMap();

        /**
         * Добавить в сессию объект с указанием команды
         * @param obj - объект класса
         * @param cmd - команда
         */
        public void add(IUUIDIdentifiable obj, SearchCommand cmd)
        {
            // A deleted comment or file is not removed by its own UUID. Instead, a DEL_FROM_SOURCE
            // command is recorded under the UUID of its source object. This command replaces
            // whatever was queued for that source. The cast assumes that Comment and File both
            // expose getSource.
            if (SearchCommand.DELETE.name().equals(cmd.name()) && (obj instanceof Comment || obj instanceof File))
            {
                String sourceUUID = ((IHasSource)obj).getSource();
                // A comment or file without a source yields no command at all.
                if (sourceUUID == null)
                	return;
                commands.put(sourceUUID, SearchCommand.DEL_FROM_SOURCE.name());
            }
            else
            {
                // Once DELETE is recorded for a UUID, it sticks: a later UPDATE in the same
                // transaction is ignored. Any other command is overwritten by the newer one, so
                // UPDATE followed by DELETE leaves DELETE.
                if (SearchCommand.DELETE.name().equals(commands.get(obj.getUUID())))
                    return;
                commands.put(obj.getUUID(), cmd.name());
            }
        }

        /**
         * The transaction manager calls this after commit or rollback. It clears the txMap entry
         * in the case where beforeCompletion did not run, so map entries do not build up.
         */
        public void afterCompletion(int status)
        {
            try
            {
                LuceneSearchServiceBean.this.txMap.remove(TransactionHelper.getUuid(LuceneSearchServiceBean.this.txManager.getTransaction()));                
            }
            catch (SystemException e)
            {
                throw new FxException(e);
            }
        }

        /**
         * The commands are sent before the transaction finishes. The removal sits in finally so
         * the txMap entry is dropped even when sending throws; that exception still propagates to
         * the transaction manager.
         */
        public void beforeCompletion()
        {
            try
            {
                LuceneSearchServiceBean.this.send(this.commands);
            }
            finally
            {
                try
                {
                    LuceneSearchServiceBean.this.txMap.remove(TransactionHelper.getUuid(LuceneSearchServiceBean.this.txManager.getTransaction()));               
                }
                catch (SystemException e)
                {
                    throw new FxException(e);
                }
            }
        }
    }
    
    /** Экстракторы сущностей для поиска по полю source. Для Comment и File задан в статическом
     * инициализаторе*/
    private static final Map<String, Function<? extends IUUIDIdentifiable, String>> SOURCE_EXTRACTORS = Maps
            .newHashMap();
    /**
     * Assigned in the static block at the end of the class.
     */
    private static final Logger LOG;
    
    @Inject
    private DaoFactory daoFactory;

    @Inject
    private SearchServiceUtils searchServiceUtils;

    @Inject
    private TransactionManager txManager;
    
    @Inject
    private LuceneUtils luceneUtils;
    
    @Inject
    private SearchFilterHandlerFactory filterHandlerFactory;

    @Inject
    private IPrefixObjectLoaderService prefixLoader;

    @Inject
    private ReindexUtils<String> reindexUtils;

    @Inject
    private MetainfoService metainfoService;

    /**
     * Its priority is set once in the constructor and then reused for every send.
     */
    private final JmsTemplate jmsTemplate;

    /**
     * Transaction UUID to synchronization. It is concurrent because different threads run
     * different transactions against this single bean.
     */
    private final ConcurrentMap<String, SearchTxSynchronization> txMap = Maps.newConcurrentMap();

    @Inject
    public LuceneSearchServiceBean(JmsTemplate jmsTemplate)
    {
        this.jmsTemplate = jmsTemplate;
        //используем чуть более высокий приоритет сообщений
        jmsTemplate.setPriority(6);
    }
    
    //////////////////////////////////////////////

    @Override
    public void addToIndex(IHasMetaInfo obj)
    {
        // Only adds pass the needIndexing check. delFromIndex below queues a DELETE for any
        // object, so stale index entries can still be removed.
        if (!this.searchServiceUtils.needIndexing(obj))
            return;

        this.getSynchronization().add((IUUIDIdentifiable)obj, SearchCommand.UPDATE);
    }

    @Override
    public void delFromIndex(IHasMetaInfo obj)
    {
        this.getSynchronization().add((IUUIDIdentifiable)obj, SearchCommand.DELETE);
    }

    @Override
    public boolean isReindexing(ClassFqn fqn)
    {
        // Takes the reindex flag from luceneUtils, keyed by the fqn string.
        return this.luceneUtils.getReindexStatus(fqn.asString());
    }

    @Override
    public void reindex(ClassFqn fqn)
    {
        // setReindexInProcess returns false when the type is already flagged, so a second request
        // is only logged. The UUID iterator is passed as a function, so reindexUtils decides when
        // the listing actually runs. The identity function is used because the items are already
        // UUID strings.
        if (this.luceneUtils.setReindexInProcess(fqn))
            this.reindexUtils.reindex(iterator(fqn), Functions.<String> identity(), fqn.asString());
        else
            LOG.info("Type " + fqn + " is already queued for reindexing");
    }

    @Override
    public void reindexAll()
    {
        LOG.info(REINDEX_ALL_MSG);
        // Queues only non-abstract class metaclasses that pass needIndexing. Every catalog code
        // below is queued with no needIndexing check.
        for (MetaClass mc : Collections2.filter(this.metainfoService.getMetaClasses(), MetaClassFilters.isClass()))
            if (!mc.isAbstract() && this.searchServiceUtils.needIndexing(mc))
                this.reindex(mc.getFqn());

        for (String code : this.metainfoService.getCatalogCodes())
            this.reindex(ClassFqn.parse(code));
        LOG.info("Everything is queued for reindexing");
    }

    @Override
    public List<SingleSearchResult> search(Filters.Filter filter)
    {
        // The default result limit used when the caller passes none.
        return search(filter, 101);
    }

    @Override
    public List<SingleSearchResult> search(Filters.Filter filter, int maxResults)
    {
        try
        {
            try (NauAnalyzer analyzer = this.luceneUtils.getAnalyzer())
            {
                // The handler is picked from the filter and turns it into a query using this
                // analyzer. try-with-resources closes the analyzer after the search. Any failure
                // is logged and gives an empty list, so a caller cannot tell an error apart from
                // no hits.
                Query query = this.filterHandlerFactory.getHandler(filter).transform(filter, analyzer);
                LOG.debug("{} => {}", filter, query);
                return doSearch(query, maxResults, null);
            }
        }
        catch (Exception e)
        {
            LOG.error(e.getMessage());
            LOG.debug(e.getMessage(), e);
            return Collections.<SingleSearchResult> emptyList();
        }
    }

    @Override
    public List<SingleSearchResult> search(Filters.Filter filter, int maxResults, Set<String> idList)
    {
        try
        {
            try (NauAnalyzer analyzer = this.luceneUtils.getAnalyzer())
            {
                Query query = this.filterHandlerFactory.getHandler(filter).transform(filter, analyzer);
                LOG.debug("{} => {}", filter, query);
                // Same path as search(filter, maxResults), but hits are restricted to UUIDs in
                // idList.
                return doSearch(query, maxResults, idList);
            }
        }
        catch (Exception e)
        {
            LOG.error(e.getMessage());
            LOG.debug(e.getMessage(), e);
            return Collections.<SingleSearchResult> emptyList();
        }
    }

    @Override
    public List<SingleSearchResult> search(String text)
    {
        return search(text, 101);
    }

    @Override
    public List<SingleSearchResult> search(String text, int maxResults)
    {
    	try 
    	{
    		try (NauAnalyzer analyzer = this.luceneUtils.getAnalyzer())
			{
				// Free text is first turned into a filter by luceneUtils, then follows the same
				// handler and query path as the filter overloads.
				Filters.Filter filter = this.luceneUtils.getSearchFilter(text,
						ClassFqn.parse(""), analyzer);
				Query q = this.filterHandlerFactory.getHandler(filter).transform(
						filter, analyzer);
				LOG.debug("{} => {}", text, q);
				return this.doSearch(q, maxResults, null);
			}
		}
    	catch (Exception e) 
    	{
    		LOG.error(e.getMessage());
    		LOG.debug(e.getMessage(), e);
			return Collections.<SingleSearchResult> emptyList();
		}
    }

    /**
     * The first call in a transaction creates the synchronization and registers it. Later calls in
     * that transaction find it by transaction UUID and return it. Any failure, such as
     * registration being refused, is wrapped in FxException.
     */
    protected SearchTxSynchronization getSynchronization()
    {
        try
        {
            Transaction tx = this.txManager.getTransaction();
            String txUuid = TransactionHelper.getUuid(tx);
            SearchTxSynchronization sync = this.txMap.get(txUuid);
            if (null == sync)
            {
            	sync = new SearchTxSynchronization();
                this.txMap.put(txUuid, sync);
                tx.registerSynchronization(sync);
            }
            
            return sync;
        }
        catch (Exception e)
        {
            throw new FxException(e);
        }
    }

    protected void send(Map<String, String> action)
    {
        // The guard avoids building the map's string form when debug logging is off.
        if (LOG.isDebugEnabled())
            LOG.debug("Sending commands: {}", action.toString());

        send(action, 1);
    }

    /**
     * At most two sends are made. If attempt 1 fails, the error is logged and attempt 2 runs. If
     * attempt 2 fails, the error is logged and rethrown to beforeCompletion.
     */
    protected void send(Map<String, String> action, int attempt)
    {
        try
        {
            this.jmsTemplate.convertAndSend("Queue.DocumentIndexer", action);
        }
        catch (JmsException e)
        {
            LOG.error(e.getMessage(), e);
            if (attempt >= 2)
                throw e;
            // повторная попытка отправки
            send(action, attempt + 1);
        }
    }

    /**
     * Кастомизация результата:
     * комментарии и файлы - результат берется по полю source, т.к. такие объекты могут
     * ссылаться на разрешенные к индексации классы и попадать в индекс.
     * @param result общий результат
     * @param uuid идентификатор элемента
     * @param metaClassId метакласс элемента
     */
    private void customizeResult(List<SingleSearchResult> result, String uuid, String metaClassId)
    {
        // Comments and files are reported as their source object instead. The hit is loaded, its
        // source UUID is extracted and the source is loaded, then added with the source's own
        // metaclass id. Several comments on one object give a single entry, because a duplicate is
        // skipped. If either load fails, the hit is logged and dropped. Other hits are added as
        // they are, with no duplicate check.
        if (SOURCE_EXTRACTORS.containsKey(metaClassId))
            try
            {
                String source = SOURCE_EXTRACTORS.get(metaClassId).apply(this.prefixLoader.get(uuid));
                if (!StringUtilities.isEmpty(source))
                {
                    IUUIDIdentifiable obj = this.prefixLoader.get(source);
                    if (obj instanceof IHasMetaInfo)
                    {
                        String id = ((IHasMetaInfo)obj).getMetaClass().getId();
                        SingleSearchResult searchResult = new SingleSearchResult(obj.getUUID(),
                                ClassFqn.parse(id));
                        if (!result.contains(searchResult))
                            result.add(searchResult);
                    }
                }
            }
            catch (ObjectNotFoundException e)
            {
                LOG.error(e.getMessage(), e);
            }
        else
            result.add(new SingleSearchResult(uuid, ClassFqn.parse(metaClassId)));
    }

    /** Производит поиск среди данных индекса по фильтру
     * @param q фильтр для поиска данных в индексе 
     * @param maxResults количество элементов на страницу
     * @param idList список идентификаторов для получения результата
     * @return список результата */
    private List<SingleSearchResult> doSearch(Query q, int maxResults, Set<String> idList)
    {
        Directory directory;
        try
        {
            directory = this.luceneUtils.getDirectory();
            IndexReader indexReader = DirectoryReader.open(directory);
            try
            {
                // -1 means no limit: the page size becomes the reader's maxDoc, so the whole index
                // fits in one page.
                if (-1 == maxResults)
                	maxResults = indexReader.maxDoc();
                
            	IndexSearcher indexSearcher = new IndexSearcher(indexReader);
            
		        TopDocs docs;
		        ScoreDoc[] hits;
            	boolean debugEnabled = LOG.isDebugEnabled();
                // Накапливаем все результаты
                List<SingleSearchResult> result = Lists.newArrayList();
				// Результаты ограничены списком идентификаторов,
				// проверяем результаты на содержание в наборе идентификаторов
				Predicate<SingleSearchResult> idFilter = null != idList ? Predicates.compose(
						Predicates.in(idList),
						SingleSearchResult.UUID_EXTRACTOR) : null;
		        ScoreDoc scoreDoc = null;
		        boolean searching = true;
		        // Without idList, the loop runs exactly once. With idList, each page is filtered,
		        // and another page is fetched after the last hit while the page came back full and
		        // the kept results are still short. For example, with maxResults 10, a full first
		        // page of 10 hits of which 3 survive gives 3 < 10, so the next 10 hits after
		        // hits[9] are read.
		        while (searching)
		        {
		            searching = false;
		            List<SingleSearchResult> tmpResult = Lists.newArrayList();

			        if (scoreDoc != null)
			        {
			        	// Continues after the previous page's last hit in relevance order.
			        	// Document scores are computed, and max score is not.
			        	docs = indexSearcher.searchAfter(scoreDoc, q, null, maxResults, Sort.RELEVANCE, true, false);
			            hits = docs.scoreDocs;
			            assert null != hits;
			        }
			        else
			        {
			        	docs = indexSearcher.search(q, null, maxResults, Sort.RELEVANCE, true, false);
			            hits = docs.scoreDocs;
			            assert null != hits;
			        }
			        
		            for (ScoreDoc item : hits)
					{
		            	// Each hit is loaded to read its stored UUID and metaClassId fields, which
		            	// customizeResult maps to results.
		            	Document doc = indexSearcher.doc(item.doc);
		                String uuid = doc.get("UUID");
		                if (debugEnabled)
		                    LOG.debug("Document " + item.doc + ": " + item.score + ": " + uuid);

		                String metaclassId = doc.get("metaClassId");
		                customizeResult(tmpResult, uuid, metaclassId);
					}
					
		            if (null != idList)
		            {
		            	Iterables.removeIf(tmpResult, Predicates.not(idFilter));
		            	// tmpResult is already filtered here, so only kept hits count toward the
		            	// limit. A short page means the index has no more matches.
		            	if (tmpResult.size() + result.size() < maxResults && hits.length == maxResults)
		            	{
		            	    scoreDoc = hits[hits.length - 1];
		            	    searching = true;
		            	}
		            }
		
		            result.addAll(tmpResult);
		        }

                // Отрезаем лишнее
				return result.size() > maxResults ? result.subList(0, maxResults)
						: result;
            }
            finally
            {
                // The reader is opened for each search and closed in finally, whether the search
                // succeeds or fails.
                indexReader.close();
            }
        }
        catch (IndexNotFoundException e)
        {
            LOG.error(e.getMessage());
            LOG.debug(e.getMessage(), e);
            return Collections.<SingleSearchResult> emptyList();
        }
        catch (Exception e)
        {
            throw new FxException(e);
        }
    }

    /**
     * The Void input is ignored. Each apply call lists anew the UUIDs of objects of the fqn's
     * class, limited to its case.
     */
    private Function<Void, Iterator<String>> iterator(final ClassFqn fqn)
    {
        return new Function<Void, Iterator<String>>()
        {
            @Override
            public Iterator<String> apply(Void input)
            {
                return LuceneSearchServiceBean.this.daoFactory.get(fqn).listUuids(
                        Collections.singleton(ru.weldalix.core.shared.filters.Filters.cases(Collections.singleton(fqn.getCase()))),
                        Collections.emptyList(), -1, -1).iterator();
            }
        };
    }

    /**
     * Runs after the SOURCE_EXTRACTORS initializer above, in textual order, so the map exists when
     * it is filled. The keys are the metaClassId values that customizeResult checks against index
     * documents.
     */
    static
    {
        SOURCE_EXTRACTORS.put("comment", new IHasSource.SourceExtractor<Comment>());
        SOURCE_EXTRACTORS.put("file", new IHasSource.SourceExtractor<File>());
        LOG = LoggerFactory.getLogger(LuceneSearchServiceBean.class);
    }
}
