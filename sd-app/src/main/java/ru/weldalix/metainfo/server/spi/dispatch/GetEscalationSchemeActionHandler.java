/*
 * Loads the escalation scheme with the action's code from metainfoService, maps it onto a new
 * EscalationScheme through mappingService, and wraps the result in a SimpleResult.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.dispatch2.GetEscalationSchemeAction;

/**
 * @see ru.weldalix.metainfo.shared.dispatch2.GetEscalationSchemeAction
 *
 */
@Component
public class GetEscalationSchemeActionHandler
		extends TransactionalActionHandler<GetEscalationSchemeAction, SimpleResult<EscalationScheme>>
{
	@Inject
	MappingService mappingService;
	@Inject
	MetainfoService metainfoService;

	@Override
	public SimpleResult<EscalationScheme> executeInTransaction(GetEscalationSchemeAction action, ExecutionContext context)
			throws DispatchException
	{
		// The target handed to transform is a fresh EscalationScheme created for each request.
		return new SimpleResult<EscalationScheme>(mappingService.transform(
				metainfoService.getEscalationScheme(action.getCode()), new EscalationScheme()));
	}
}
