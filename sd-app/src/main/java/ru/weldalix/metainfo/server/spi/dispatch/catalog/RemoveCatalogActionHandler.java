/*
 * Archives a catalog by code and returns the catalog and its item metaclass as snapshots. It
 * fetches the catalog and fails if there is none. If the catalog is already removed it only logs;
 * if it is hardcoded it refuses. Otherwise it dispatches a RemoveClassMetainfoAction for the item
 * metaclass through the injected Dispatch. The item metaclass is then read again from the service,
 * so the response shows it after any archiving.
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
import ru.weldalix.metainfo.shared.dispatch2.RemoveClassMetainfoAction;
import ru.weldalix.metainfo.shared.dispatch2.catalog.CatalogResponse;
import ru.weldalix.metainfo.shared.dispatch2.catalog.RemoveCatalogAction;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Обработчик {@link RemoveCatalogAction}.
 */
@Component
public class RemoveCatalogActionHandler extends TransactionalActionHandler<RemoveCatalogAction, CatalogResponse>
{
    /**
     * Логгер.
     */
    private static final Logger LOG = LoggerFactory.getLogger(RemoveCatalogActionHandler.class);

    /**
     * Сервис для отправки и получения действий с сервера.
     */
    @Inject
    Dispatch dispatch;

    /**
     * Сервис для работы с метаинформацией.
     */
    @Inject
    MetainfoServiceBean metainfoService;

    /**
     * Утилиты для работы с метаинформацией.
     */
    @Inject
    MetainfoUtils metainfoUtils;

    /**
     * Фасад к сервису локализаций.
     */
    @Inject
    MessageFacade messages;

    /**
     * Сервис для работы со снимками.
     */
    @Inject
    SnapshotService snapshotService;

    /**
     * Конструктор.
     */
    public RemoveCatalogActionHandler()
    {
        super(RemoveCatalogAction.class);
    }

    @Override
    public CatalogResponse executeInTransaction(RemoveCatalogAction action, ExecutionContext context)
            throws DispatchException
    {
        String code = action.getCode();
        // The catalog is looked up by code, and it is the object whose item metaclass drives both
        // the archiving and the response.
        CatalogImpl catalog = metainfoService.getCatalog(code);
        // A missing catalog is an error raised before any state check, with a localized message
        // naming the code.
        if(catalog == null)
        {
            throw new ClassMetainfoServiceException(messages.getMessage("metainfo.MetainfoServiceBean.catalogNotExists", code));
        }
        // The removed check comes before the hardcoded check. As a result, an already-archived
        // hardcoded catalog is logged and returned instead of raising an error.
        if(metainfoUtils.isRemoved(catalog))
        {
            // An already-archived catalog is not an error: the call only logs and still returns
            // both snapshots, so repeating the removal gives the same kind of response.
            LOG.info("Catalog '" + code + "' already archived");
        }
        else if(catalog.isHardcoded())
        {
            // нельзя архивировать системный справочник
            throw new ClassMetainfoServiceException("Can't archive system catalog");
        }
        else
        {
            // архивирование метакласса элементов справочника
            LOG.info("Archiving catalog '" + code + "'");
            // Archiving runs as a separate dispatched action on the item metaclass FQN, and any
            // DispatchException it throws passes out of this method.
            dispatch.execute(new RemoveClassMetainfoAction(catalog.getItemMetaClass().getFqn()));
        }        
        
        // The metaclass is fetched again by FQN rather than taken from the catalog object, so the
        // response carries the state the service holds after the dispatched action.
        MetaClass itemMetaClass = metainfoService.getMetaClass(catalog.getItemMetaClass().getFqn());
        return new CatalogResponse(snapshotService.prepare(catalog, Catalog.class), 
            snapshotService.prepare(itemMetaClass, MetaClass.class));
    }
}
