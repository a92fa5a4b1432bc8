/*
 * For each requested fqn that matches a known metaclass, builds a list of attribute-group
 * descriptions (code, title and attribute codes), sorts it by title and stores it under that fqn.
 * Requested fqns that match no metaclass get no map entry. Each metaclass appears at most once,
 * even if its fqn is requested twice, because the predicate only tests membership.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.AttributeGroupInfo;
import ru.weldalix.metainfo.shared.dispatch2.GetAttributeGroupInfosAction;
import ru.weldalix.metainfo.shared.dispatch2.GetAttributeGroupInfosResponse;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * @see ru.weldalix.metainfo.shared.dispatch2.GetAttributeGroupInfosAction
 *
 */
@Component
public class GetAttributeGroupInfosActionHandler
		extends AbstractActionHandler<GetAttributeGroupInfosAction, GetAttributeGroupInfosResponse>
{
	@Inject
	MetainfoService metainfoService;
	@Inject
	SnapshotService snapshotService;

	@Override
	public GetAttributeGroupInfosResponse execute(GetAttributeGroupInfosAction action, ExecutionContext context) throws DispatchException
	{
		Collection<MetaClass> metaClasses = metainfoService.getMetaClasses();
		// A lazy Guava view, iterated once by the loop below; MetaClassFqnPredicate runs for each
		// metaclass.
		metaClasses = Collections2.filter(metaClasses, new MetaClassFqnPredicate(action.getFqns()));
		HashMap<ClassFqn, ArrayList<AttributeGroupInfo>> groupInfos = Maps.newHashMap();
		for(MetaClass metaClass : metaClasses)
		{
			ArrayList<AttributeGroupInfo> metaClassGroupInfos = Lists.newArrayList();
			for(AttributeGroup group : metaClass.getAttributeGroups())
			{
				// The attribute codes are copied into a new ArrayList for the response object.
				AttributeGroupInfo groupInfo = new AttributeGroupInfo(group.getCode(),
																	  group.getTitle(),
																	  Lists.newArrayList(group.getAttributeCodes()));
				metaClassGroupInfos.add(groupInfo);
			}
			// Sorted with ITitled.COMPARATOR, which is not the case-ignoring comparator used
			// elsewhere.
			Collections.sort(metaClassGroupInfos, ITitled.COMPARATOR);
			groupInfos.put(metaClass.getFqn(),
								metaClassGroupInfos);
		}
		return new GetAttributeGroupInfosResponse(groupInfos);
	}

	private static class MetaClassFqnPredicate implements Predicate<MetaClass>
	{
		private final Collection<ClassFqn> fqns;

		public MetaClassFqnPredicate(Collection<ClassFqn> fqns)
		{
			this.fqns = fqns;
		}

		@Override
		public boolean apply(MetaClass input)
		{
			// Uses contains on the action's collection, so its cost depends on that collection's
			// type.
			return fqns.contains(input.getFqn());
		}
	}
}
