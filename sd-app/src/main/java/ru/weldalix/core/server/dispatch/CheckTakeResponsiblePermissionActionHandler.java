/*
 * Answers whether a take-responsible operation is allowed. It reads a precomputed entry from the
 * possible-responsibles cache, keyed by the action's UUID, and returns that entry's can-take
 * value. Nothing is computed here.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.infinispan.CacheImpl;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

import ru.weldalix.core.server.responsible.PossibleResponsibleCacheItem;
import ru.weldalix.core.shared.dispatch.CheckTakeResponsiblePermissionAction;
import ru.weldalix.core.shared.dispatch.CheckTakeResponsiblePermissionResponse;

/**
 * Обработчик CheckTakeResponsiblePermissionAction
 */
@Component
public class CheckTakeResponsiblePermissionActionHandler
		extends TransactionalReadActionHandler<CheckTakeResponsiblePermissionAction, CheckTakeResponsiblePermissionResponse>
{
	@Inject
	@Named("possibleResponsiblesCache")
	protected CacheImpl<Object, Object> cache;

	@Override
	public CheckTakeResponsiblePermissionResponse executeInTransaction(CheckTakeResponsiblePermissionAction action, ExecutionContext context)
			throws DispatchException
	{

		// The cache is only read here; the entry is neither removed nor updated, so repeated calls
		// with the same UUID get the same answer while the entry stays in the cache.
		PossibleResponsibleCacheItem cacheItem = (PossibleResponsibleCacheItem)cache.get(action.getActionUuid());

		// Spring's Assert throws IllegalArgumentException when the entry is absent, that is, when
		// nothing is stored under this UUID at the time this action runs.
		Assert.notNull(cacheItem, "The cacheItem cannot be null - check action oder");

		return new CheckTakeResponsiblePermissionResponse(cacheItem.getCanTakes());
	}
}
