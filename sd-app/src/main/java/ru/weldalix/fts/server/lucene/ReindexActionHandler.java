/*
 * Handles a request to reindex one metaclass or catalog inside a transaction. It asks
 * SearchService to reindex the given fqn and then writes an admin log entry: a catalog entry for
 * catalog items and a metaclass entry otherwise.
 */
package ru.weldalix.fts.server.lucene;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.CatalogLogService;
import ru.weldalix.admin.server.log.MetaClassLogService;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.fts.server.SearchService;
import ru.weldalix.fts.shared.ReindexAction;
import ru.weldalix.fts.shared.ReindexActionResponse;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Обработчик события "переиндексировать метакласс или каталог"
 */
@Component
public class ReindexActionHandler extends TransactionalActionHandler<ReindexAction, ReindexActionResponse>
{
    /**
     * Сервис для работы с индексом
     */
    @Inject
    private SearchService service;

    /**
     * Сервис для работы с метаинформацией
     */
    @Inject
    private MetainfoService metainfo;

    @Inject
    private CatalogLogService catalogLog;
    
    @Inject
    private MetaClassLogService metaClassLog;
    
    /**
     * @see net.customware.gwt.dispatch.server.TransactionalActionHandler#executeInTransaction(net.customware.gwt.dispatch.shared.Action,net.customware.gwt.dispatch.server.ExecutionContext)
     */
    @Override
    public ReindexActionResponse executeInTransaction(ReindexAction action, ExecutionContext context) throws DispatchException
    {
    	// The AbstractBO fqn is skipped entirely, with no reindex and no log entry, yet the
    	// response still reports true.
    	if(!Constants.AbstractBO.FQN.equals(action.getFqn()))
    	{
    		service.reindex(action.getFqn());
	        MetaClass metaClass = metainfo.getMetaClass(action.getFqn());
	        // Catalog items are logged against the catalog looked up by the fqn id.
	        if(metaClass.isCatalogItem())
	        {
	            Catalog catalog = metainfo.getCatalog(action.getFqn().getId());
	            catalogLog.catalogReindex(catalog);
	        }
	        else
	        {
	        	metaClassLog.reindex(metaClass);
	        }
    	}
        // The same true response is returned on every path that completes.
        return new ReindexActionResponse(true);
    }
}
