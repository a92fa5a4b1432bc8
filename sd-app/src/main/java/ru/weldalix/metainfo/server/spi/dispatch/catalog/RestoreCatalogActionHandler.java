/*
 * Restores an archived catalog by code and returns the catalog and its item metaclass as
 * snapshots. It fetches the catalog and fails if there is none. If the catalog is not removed it
 * only logs. Otherwise it dispatches a RestoreClassMetainfoAction for the item metaclass through
 * the injected Dispatch. The item metaclass is then read again from the service, so the response
 * reflects any restore.
 */
package ru.weldalix.metainfo.server.spi.dispatch.catalog;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.CatalogImpl;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.dispatch2.RestoreClassMetainfoAction;
import ru.weldalix.metainfo.shared.dispatch2.catalog.CatalogResponse;
import ru.weldalix.metainfo.shared.dispatch2.catalog.RestoreCatalogAction;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Обработчик {@link RestoreCatalogAction}.
 */
@Component
public class RestoreCatalogActionHandler extends TransactionalActionHandler<RestoreCatalogAction, CatalogResponse>
{
    /**
     * Логгер.
     */
    private static final Logger LOG = LoggerFactory.getLogger(RestoreCatalogActionHandler.class);

    /**
     * Сервис для работы с метаинформацией.
     */
    @Inject
    MetainfoServiceBean metainfoService;

    /**
     * Фасад к сервису локализаций.
     */
    @Inject
    MessageFacade messages;

    /**
     * Утилиты для работы с метаинформацией.
     */
    @Inject
    MetainfoUtils metainfoUtils;

    /**
     * Сервис для отправки и получения действий с сервера.
     */
    @Inject
    Dispatch dispatch;
    
    /**
     * Сервис для работы со снимками.
     */
    @Inject
    SnapshotService snapshotService;

    /**
     * Конструктор.
     */
    public RestoreCatalogActionHandler()
    {
        super(RestoreCatalogAction.class);
    }

    @Override
    public CatalogResponse executeInTransaction(RestoreCatalogAction action, ExecutionContext context)
            throws DispatchException
    {
        String code = action.getCode();
        // The catalog is looked up by code, and its item metaclass FQN is used both for the
        // restore action and for the response.
        CatalogImpl catalog = metainfoService.getCatalog(code);
        // A missing catalog raises an error with a localized message naming the code, before any
        // removed-state check.
        if(catalog == null)
        {
            throw new ClassMetainfoServiceException(messages.getMessage("metainfo.MetainfoServiceBean.catalogNotExists", code));
        }
        // Unlike removal, there is no hardcoded check here, so any archived catalog, system ones
        // included, goes on to the restore action.
        if(!metainfoUtils.isRemoved(catalog))
        {
            // Restoring a catalog that is not archived is not an error: the call only logs and
            // still returns both snapshots.
            LOG.info("Catalog '" + code + "' isn't archived");
        }
        else
        {
            // восстановление метакласса справочника
            LOG.info("Restoring catalog '" + code + "'");
            // Restoring runs as a separate dispatched action on the item metaclass FQN, and any
            // DispatchException it raises leaves this method.
            dispatch.execute(new RestoreClassMetainfoAction(catalog.getItemMetaClass().getFqn()));
        }
        // The metaclass is read again by FQN so the response carries what the service holds after
        // the restore action, not the object reached through the catalog.
        MetaClass itemMetaClass = metainfoService.getMetaClass(catalog.getItemMetaClass().getFqn());
        return new CatalogResponse(snapshotService.prepare(catalog, Catalog.class), 
            snapshotService.prepare(itemMetaClass, MetaClass.class));
    }
}
