/*
 * Answers a GetCatalogAction with the catalog found by the item metaclass FQN carried in the
 * action, turned into a Catalog snapshot and wrapped in a GetCatalogResponse. The lookup and the
 * snapshot step both run in executeInTransaction, the hook the TransactionalActionHandler base
 * calls.
 */
package ru.weldalix.metainfo.server.spi.dispatch.catalog;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.shared.dispatch2.catalog.GetCatalogAction;
import ru.weldalix.metainfo.shared.dispatch2.catalog.GetCatalogResponse;
import ru.weldalix.metainfo.shared.elements.Catalog;

/**
 * Обработчик {@link GetCatalogAction}.
 */
@Component
public class GetCatalogActionHandler extends TransactionalActionHandler<GetCatalogAction, GetCatalogResponse>
{
    /**
     * Сервис для работы с метаинформацией
     */
    @Inject
    MetainfoServiceBean metainfoService;
    
    /**
     * Turns the looked-up catalog into a Catalog snapshot before it goes into the response.
     */
    @Inject
    SnapshotService snapshotService;

    /**
     * Конструктор.
     */
    public GetCatalogActionHandler()
    {
        super(GetCatalogAction.class);
    }

    @Override
    public GetCatalogResponse executeInTransaction(GetCatalogAction action, ExecutionContext context)
            throws DispatchException
    {
        // The catalog is found by its item metaclass FQN, not by catalog code. There is no null
        // check here, so whatever the lookup returns goes to prepare as is.
        return new GetCatalogResponse(snapshotService.prepare(
                metainfoService.findCatalogByItemMetaClassFqn(action.getFqn()),
                Catalog.class));
    }
}
