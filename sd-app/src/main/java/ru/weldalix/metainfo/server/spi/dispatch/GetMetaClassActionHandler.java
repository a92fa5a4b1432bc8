/*
 * Returns a prepared snapshot of one metaclass. The class is chosen from the object loaded by UUID
 * when the action carries one, and otherwise from the action's fqn. A lookup failure is turned
 * into an FxException with a localized message, and the metaclass then passes through
 * SnapshotService.prepare before it goes into the response.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassResponse;
import ru.weldalix.metainfo.shared.elements.MetaClass;

@Component
public class GetMetaClassActionHandler extends TransactionalActionHandler<GetMetaClassAction, GetMetaClassResponse>
{

	@Inject
	MetainfoService metainfoService;

	@Inject
	SnapshotService snapshotService;

	@Inject
	IPrefixObjectLoaderService objectLoaderService;

	@Inject
	MessageFacade messages;

	public GetMetaClassActionHandler()
	{
		super(GetMetaClassAction.class);
	}

	@Override
	public GetMetaClassResponse executeInTransaction(GetMetaClassAction arg, ExecutionContext context)
			throws DispatchException
	{
		// The UUID takes precedence: if both a UUID and an fqn are set, the fqn in the action is
		// ignored.
		Object obj = null == arg.getUuid() ? null : objectLoaderService.load(arg.getUuid());
		ClassFqn fqn = null == obj ? arg.getFqn() : metainfoService.getClassFqn(obj);
		MetaClass metaClass = null;
		try
		{
			metaClass = metainfoService.getMetaClass(fqn);
		}
		catch (ClassMetainfoServiceException e)
		{
			// не нашли metaclass. Надо бросить нормальное сообщение об ошибке.
			String msg = messages.getMessage("metainfo.GetMetaClassActionHandler.metaClassNotFound", fqn);
			// The message key takes the fqn as its argument, and the service exception is kept as
			// the cause.
			throw new FxException(msg, true, e);
		}
		// Only the prepared copy reaches the client, not the metaclass object held by
		// MetainfoService.
		MetaClass result = snapshotService.prepare(metaClass, MetaClass.class);
		return new GetMetaClassResponse(result);
	}

}
