/*
 * Checks whether a catalog may be deleted by wrapping it in a ValidateDeleteCatalogEvent and
 * publishing that event through Spring's ApplicationEventPublisher. Listeners can add messages to
 * the event, and the handler returns those messages joined into one string in a SimpleResult. The
 * handler itself makes no changes.
 */
package ru.weldalix.metainfo.server.spi.dispatch.catalog;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.shared.dispatch2.catalog.ValidateDeleteCatalogAction;
import ru.weldalix.metainfo.shared.elements.Catalog;

/**
 * Обработчик {@link ValidateDeleteCatalogAction}.
 */
@Component
public class ValidateDeleteCatalogActionHandler extends TransactionalActionHandler<ValidateDeleteCatalogAction, SimpleResult<String>>
{
    /**
     * Сервис для работы с метаданными.
     */
    @Inject
    private MetainfoServiceBean metainfoService;

    /**
     * Издатель событий.
     */
    @Inject
    private ApplicationEventPublisher eventPublisher;

    @Override
    public SimpleResult<String> executeInTransaction(ValidateDeleteCatalogAction action, ExecutionContext context) throws DispatchException
    {
        // There is no null check: if no catalog has this code, whatever getCatalog returns goes
        // into the event unchanged.
        Catalog catalog = metainfoService.getCatalog(action.getCode());
        ValidateDeleteCatalogEvent event = new ValidateDeleteCatalogEvent(catalog);
        // The messages are read only after publishEvent returns, so they hold whatever the
        // listeners added during publishing.
        eventPublisher.publishEvent(event);
        // StringUtilities.join decides the separator and what an empty message list yields.
        return new SimpleResult<String>(StringUtilities.join(event.getMessages()));
    }
}
