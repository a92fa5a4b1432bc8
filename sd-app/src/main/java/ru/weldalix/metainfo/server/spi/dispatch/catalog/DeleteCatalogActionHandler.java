/*
 * Deletes a catalog, identified by its code, inside a dispatch transaction. After an admin check
 * and a request to reload the session factory, it looks the catalog up and refuses a missing one,
 * or a hardcoded one that is not a folder catalog. It then publishes a cancellable before-delete
 * event, writes a log entry, removes the catalog from the cache and from storage, and publishes a
 * cancellable after-delete event. Last, it dispatches deletion of the catalog's item metaclass.
 * Cancelling either event throws and stops the request.
 */
package ru.weldalix.metainfo.server.spi.dispatch.catalog;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.CatalogLogService;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.CatalogImpl;
import ru.weldalix.metainfo.shared.dispatch2.DelMetaClassAction;
import ru.weldalix.metainfo.shared.dispatch2.catalog.DeleteCatalogAction;

/**
 * Обработчик удаления классификатора
 *
 */
@Component
public class DeleteCatalogActionHandler extends TransactionalActionHandler<DeleteCatalogAction, EmptyResult>
{
    @Inject
    private MetainfoServiceBean metainfoService;
    @Inject
    private MetainfoServicePersister persister;
    @Inject
    private Dispatch dispatch;
    @Inject
    private ApplicationEventPublisher eventPublisher;
    @Inject
    private MessageFacade messages;

    @Inject
	private MetainfoModification metainfoModification;
	@Inject
	private CatalogLogService log;

    @Override
    public EmptyResult executeInTransaction(DeleteCatalogAction action, ExecutionContext context)
            throws DispatchException
    {		
        AdminChecker.check();
    	metainfoModification.modifyWithSessionFactoryReload();
    	
        String code = action.getCode();
        CatalogImpl catalog = metainfoService.getCatalog(code);

        if(catalog == null)
        {
            throw new ClassMetainfoServiceException(messages.getMessage(
                    "metainfo.MetainfoServiceBean.catalogNotExists", code));
        }

        // A hardcoded catalog passes only when its item metaclass is some folder catalog class. A
        // hardcoded folder catalog goes on, while a hardcoded non-folder catalog throws.
        if(catalog.isHardcoded() && !catalog.getItemMetaClass().getFqn().isSomeClass(Constants.FolderCatalog.FQN))
        {
            throw new ClassMetainfoServiceException("Can't delete system catalog");
        }

        beforeDelete(catalog);
        // The title is read while the catalog is still in the cache and storage. It prefixes any
        // error from the metaclass deletion below.
        String typeTitle0 = messages.getMessage("metainfo.catalog.deleteMesage", metainfoService.getCatalog(code).getTitle());
        // Folder catalogs are deleted without a catalog log entry.
        if (!catalog.getItemMetaClass().getFqn().isSomeClass(Constants.FolderCatalog.FQN))
        	log.catalogDelete(catalog);
        metainfoService.deleteCatalogFromCache(code);
        persister.deleteCatalog(code);
        afterDelete(catalog);
        
        // The item metaclass is removed by a nested dispatch after the catalog itself. A
        // ClassMetainfoServiceException from it is thrown again with the catalog title in front.
        try{
        	dispatch.execute(new DelMetaClassAction(catalog.getItemMetaClass().getFqn()));
        } catch (ClassMetainfoServiceException e){
            throw new ClassMetainfoServiceException(typeTitle0.concat(" ").concat(e.getMessage()));
        }
        
        
        return EmptyResult.instance;
    }

    /**
     * Listeners may cancel the event. Their collected messages become the exception text.
     */
    protected void afterDelete(CatalogImpl catalog)
    {
        AfterCatalogDeleteEvent e = new AfterCatalogDeleteEvent(catalog);
        eventPublisher.publishEvent(e);
 
        if(e.isCanceled())
        {
            throw new ClassMetainfoServiceException(e.getMessages().toString());
        }
    }

    /**
     * Runs before any log, cache or storage change, so cancelling here leaves all three untouched.
     */
    protected void beforeDelete(CatalogImpl catalog)
    {
        BeforeCatalogDeleteEvent e = new BeforeCatalogDeleteEvent(catalog);
        eventPublisher.publishEvent(e);
 
        if(e.isCanceled())
        {
            throw new ClassMetainfoServiceException(e.getMessages().toString());
        }
    }
}
