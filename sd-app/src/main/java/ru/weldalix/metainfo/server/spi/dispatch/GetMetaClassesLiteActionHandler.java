/*
 * Returns metaclasses as MetaClassLite snapshots, optionally narrowed by the action's predicate.
 * Snapshots are made under a context built from the action's profile. Unlike the full metaclass
 * handler, it calls processCollectionStrictType with the MetaClassLite type and returns no
 * metainfo version.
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
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassesLiteAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassesLiteResponse;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

@Component
public class GetMetaClassesLiteActionHandler extends
		TransactionalActionHandler<GetMetaClassesLiteAction, GetMetaClassesLiteResponse>
{

	@Inject
	MetainfoService metainfoService;

	@Inject
	MetainfoUtils metainfoUtils;

	@Inject
	SnapshotService snapshotService;

	public GetMetaClassesLiteActionHandler()
	{
		super(GetMetaClassesLiteAction.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public GetMetaClassesLiteResponse executeInTransaction(GetMetaClassesLiteAction arg,
			ExecutionContext context) throws DispatchException
	{
		Collection<MetaClass> metaClasses = metainfoService.getMetaClasses();
		if (null != arg.getFilter())
			metaClasses = filterClasses(metaClasses, arg.getFilter());
		SnapshotContext ctx = new SnapshotContext(arg.getProfile());
		// The unchecked cast relies on the service returning a List whose elements are
		// MetaClassLite.
		List<MetaClassLite> result = (List<MetaClassLite>) snapshotService.processCollectionStrictType(metaClasses,
				MetaClassLite.class, ctx);
		return new GetMetaClassesLiteResponse(result);
	}

	/**
	 * Copies the metaclasses the predicate accepts into a new list. The wildcard predicate type is
	 * passed to CollectionUtils.select unchecked, so a predicate for a narrower subtype than
	 * MetaClass could fail at runtime.
	 */
	@SuppressWarnings("unchecked")
	List<MetaClass> filterClasses(Collection<MetaClass> from, Predicate<? extends MetaClassLite> filter)
	{
		List<MetaClass> result = Lists.newArrayList();
		CollectionUtils.select(from, filter, result);
		return result;
	}
}
