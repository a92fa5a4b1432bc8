/*
 * Answers whether a reindex is running for a given fqn by delegating to SearchService.isReindexing
 * and wrapping the flag in ReindexActionResponse.
 */
package ru.weldalix.fts.server.lucene;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.Constants;
import ru.weldalix.fts.server.SearchService;
import ru.weldalix.fts.shared.ReindexActionResponse;
import ru.weldalix.fts.shared.ReindexStatusAction;

/**
 * Обработчик события получения информации о текущем процессе переиндексации.
 */
@Component
public class ReindexStatusActionHandler extends AbstractActionHandler<ReindexStatusAction, ReindexActionResponse>
{
    /**
     * Ссылка на сервис для работы с индексом
     */
    @Inject
    SearchService service;

    /**
     * @see net.customware.gwt.dispatch.server.AbstractActionHandler#execute(net.customware.gwt.dispatch.shared.Action, net.customware.gwt.dispatch.server.ExecutionContext)
     */
    @Override
    public ReindexActionResponse execute(ReindexStatusAction action, ExecutionContext context) throws DispatchException
    {
        boolean status = false;
        // For the AbstractBO fqn the service is not asked and false is returned, in line with
        // ReindexActionHandler, which never starts a reindex for that fqn.
        if(!Constants.AbstractBO.FQN.equals(action.getFqn()))
		{
			status = service.isReindexing(action.getFqn());
		}
        return new ReindexActionResponse(status);
    }
}
