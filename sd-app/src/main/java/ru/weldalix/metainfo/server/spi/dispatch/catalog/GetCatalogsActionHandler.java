/*
 * Answers a GetCatalogsAction by fetching the catalogs for the codes the action carries and
 * converting the whole collection to Catalog snapshots. It returns them in a GetCatalogsResponse.
 * The fetch and the conversion both happen in executeInTransaction under the
 * TransactionalReadActionHandler base.
 */
package ru.weldalix.metainfo.server.spi.dispatch.catalog;

import java.util.Collection;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.dispatch2.catalog.GetCatalogsAction;
import ru.weldalix.metainfo.shared.dispatch2.catalog.GetCatalogsResponse;
import ru.weldalix.metainfo.shared.elements.Catalog;

/**
 * Обработчик {@link GetCatalogsAction}.
 */
@Component
public class GetCatalogsActionHandler extends TransactionalReadActionHandler<GetCatalogsAction, GetCatalogsResponse>
{
    /**
     * Сервис для работы с метаинформацией.
     */
    @Inject
    MetainfoService metainfoService;

    /**
     * Сервис для работы со снимками.
     */
    @Inject
    SnapshotService snapshotService;

    /**
     * Конструктор.
     */
    public GetCatalogsActionHandler()
    {
        super(GetCatalogsAction.class);
    }

    @Override
    public GetCatalogsResponse executeInTransaction(GetCatalogsAction action, ExecutionContext context)
            throws DispatchException
    {
        // MetainfoService.getCatalogs decides which catalogs come back for the given codes and how
        // an empty code collection is treated.
        Collection<Catalog> catalogs =  metainfoService.getCatalogs(action.getCodes());
        // The response carries what processCollection returns, not the catalogs fetched on the
        // line above.
        Collection<Catalog> shapshots = snapshotService.processCollection(catalogs, Catalog.class);
        return new GetCatalogsResponse(shapshots);
    }
}
