/*
 * Returns every metaclass, optionally narrowed by the action's predicate, after SnapshotService
 * processes it under a context built from the action's profile. The metainfo version from
 * MetainfoService is sent along with the list. Filtering happens before snapshotting, so classes
 * that are filtered out are never processed.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassesAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassesResponse;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

@Component
public class GetMetaClassesActionHandler extends TransactionalActionHandler<GetMetaClassesAction, GetMetaClassesResponse>
{

	@Inject
	MetainfoService metainfoService;

	@Inject
	MetainfoUtils metainfoUtils;

	@Inject
	SnapshotService snapshotService;

	public GetMetaClassesActionHandler()
	{
		super(GetMetaClassesAction.class);
	}

	@Override
	public GetMetaClassesResponse executeInTransaction(GetMetaClassesAction arg, ExecutionContext context)
			throws DispatchException
	{
		Collection<MetaClass> metaClasses = metainfoService.getMetaClasses();
		// A null filter means all metaclasses are returned.
		if (null != arg.getFilter())
			metaClasses = filterClasses(metaClasses, arg.getFilter());
		SnapshotContext ctx = new SnapshotContext(arg.getProfile());
		// The cast relies on processCollection returning a List; a different collection type would
		// fail here with ClassCastException.
		List<MetaClass> result = (List<MetaClass>) snapshotService.processCollection(metaClasses, MetaClass.class, ctx);
		return new GetMetaClassesResponse(metainfoService.getMetainfoVersion(), result);
	}

	/**
	 * Copies into a new list the elements of from that the MetaClassLite predicate accepts, using
	 * CollectionUtils.select, so the collection from MetainfoService is not modified. It is
	 * package-private, so other classes in this package can call it.
	 */
	List<MetaClass> filterClasses(Collection<MetaClass> from, Predicate<MetaClassLite> filter)
	{
		List<MetaClass> result = Lists.newArrayList();
		CollectionUtils.select(from, filter, result);
		return result;
	}
}
