/*
 * Reads the list-rights flag from the settings that HandlerUtils provides and wraps it in a
 * SimpleResult. The work runs inside a read-only transaction handler, and the client gets a single
 * Boolean.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.dispatch2.GetListRightsStateAction;

/**
 * Возвращает признак включения прав на списки из настроек
 */
@Component
public class GetListRightsStateActionHandler extends TransactionalReadActionHandler<GetListRightsStateAction, SimpleResult<Boolean>>
{

	@Inject
	private HandlerUtils handlerUtils;

	/** {@inheritDoc} */
	@Override
	public SimpleResult<Boolean> executeInTransaction(GetListRightsStateAction action, ExecutionContext ctx) throws DispatchException
	{
		return new SimpleResult<Boolean>(handlerUtils.getSettings().isListRightsEnabled());
	}
}
