/*
 * Edits an existing catalog's title and description in a transaction after an admin check. The old
 * state is captured first for the change log, then the catalog is saved, logged and reported to
 * the external provider. The response holds snapshots of the catalog and its item metaclass.
 */
package ru.weldalix.metainfo.server.spi.dispatch.catalog;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.CatalogLogService;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.ExtMetainfoDataProvider;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.CatalogImpl;
import ru.weldalix.metainfo.shared.dispatch2.catalog.CatalogResponse;
import ru.weldalix.metainfo.shared.dispatch2.catalog.EditCatalogAction;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Обработчик изменения классификатора
 *
 */
@Component
public class EditCatalogActionHandler extends TransactionalActionHandler<EditCatalogAction, CatalogResponse>
{
    @Inject
    private MetainfoServiceBean metainfoService;
    @Inject
    private MessageFacade messages;
    @Inject
    private SnapshotService snapshotService;
    @Inject
	private ExtMetainfoDataProvider extProvider;
    @Inject
	private CatalogLogService log;

    public EditCatalogActionHandler()
    {
        // The base handler is given the action class it serves.
        super(EditCatalogAction.class);
    }

    @Override
    public CatalogResponse executeInTransaction(EditCatalogAction action, ExecutionContext context)
            throws DispatchException
    {
        AdminChecker.check();
        String code = action.getCode();
        CatalogImpl catalog = metainfoService.getCatalog(code);

        // An unknown code fails with a localized message before anything is read or changed.
        if(catalog == null)
        {
            throw new ClassMetainfoServiceException(messages.getMessage(
                    "metainfo.MetainfoServiceBean.catalogNotExists", code));
        }
        
        // Taken before any setter runs, so the log can compare old values with new ones.
        MapProperties oldProperties = log.getCatalogInfo(catalog);
 
        IProperties properties = action.getProperties();

        // Only properties present in the request are changed; absent ones keep their current
        // values.
        if(properties.hasProperty("title"))
        {
            catalog.setTitle((String)properties.getProperty("title"));
        }
        if(properties.hasProperty("description"))
        {
            // Edits go through setDescriptionOverride, whereas creation uses setDescription.
            catalog.setDescriptionOverride((String)properties.getProperty("description"));
        }

        metainfoService.saveCatalog(catalog);
        log.catalogEdit(catalog, oldProperties);
        extProvider.editCatalog(code, catalog.getTitle());

        // The item metaclass is looked up again by fqn so the response reflects the metainfo
        // service's current copy.
        MetaClass itemMetaClass = metainfoService.getMetaClass(catalog.getItemMetaClass()
                .getFqn());
        return new CatalogResponse(snapshotService.prepare(catalog,
                Catalog.class), snapshotService.prepare(itemMetaClass, MetaClass.class));
    }
}
