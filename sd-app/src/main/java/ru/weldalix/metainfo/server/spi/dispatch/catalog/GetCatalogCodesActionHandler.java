/*
 * Answers a GetCatalogCodesAction with the catalog codes from MetainfoService, wrapped unchanged
 * in a GetCatalogCodesResponse, without reading any field of the action.
 */
package ru.weldalix.metainfo.server.spi.dispatch.catalog;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.dispatch2.catalog.GetCatalogCodesAction;
import ru.weldalix.metainfo.shared.dispatch2.catalog.GetCatalogCodesResponse;

/**
 * Обработчик {@link GetCatalogCodesAction}.
 */
@Component
public class GetCatalogCodesActionHandler extends TransactionalReadActionHandler<GetCatalogCodesAction, GetCatalogCodesResponse>
{
    /**
     * Сервис для работы с метаинформацией.
     */
    @Inject
    MetainfoService metainfoService;

    /**
     * Конструктор.
     */
    public GetCatalogCodesActionHandler()
    {
        super(GetCatalogCodesAction.class);
    }

    @Override
    public GetCatalogCodesResponse executeInTransaction(GetCatalogCodesAction action, ExecutionContext context)
            throws DispatchException
    {
        // Unlike the handlers that return catalogs, the codes are passed on with no snapshot step,
        // under the TransactionalReadActionHandler base.
        return new GetCatalogCodesResponse(metainfoService.getCatalogCodes());
    }
}
