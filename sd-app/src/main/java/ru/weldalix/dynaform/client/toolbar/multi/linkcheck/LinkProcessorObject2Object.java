/*
 * Link processor for links between objects. It fetches the linked objects themselves by UUID
 * together with their back-reference attribute and keeps those whose back-reference points only to
 * the owner. It then fetches the kept objects again for their titles. Because inverse returns the
 * forward map unchanged, processLinkTargetResult iterates over fetched objects rather than over
 * referenced values.
 */
package ru.weldalix.dynaform.client.toolbar.multi.linkcheck;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Multimap;

import java.util.Collection;
import java.util.List;

import javax.inject.Singleton;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.BatchResult;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.GetDtObjectListAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.toolbar.multi.linkcheck.LinkCheck.LinkInfo;
import ru.weldalix.metainfo.shared.ClassFqn;

@Singleton
public class LinkProcessorObject2Object extends LinkProcessorBase<DtObject, DtObject> {

	@Override
	public void generateLinkTargetMetainfo(LinkInfo linkInfo, final DtObject linkOwner, List<Action<?>> actions) {
		// Objects kept for this owner and link; they are queried again by UUID in the return-link
		// class, loading only the title.
		Collection<DtObject> returnLinkOwners = CollectionUtils.transform(Collections2.filter(objects.get(linkOwner), isSomeKey(linkInfo)), Pair.<DtObject>toRight());
		Collection<String> returnLinkOwnerUUIDs = CommonUtils.extractUuids(returnLinkOwners);
		DtoCriteria dtoCriteria = getCriteriaForUsedObjects(linkInfo.returnLinkOwnerFqn, returnLinkOwnerUUIDs);
		actions.add(new GetDtObjectListAction(dtoCriteria));
	}
	
	

	@Override
	public void parseLinkTargetMetainfoResult(DtObject linkOwner, BatchResult result, int position) {
		for (DtObject object : result.getResult(position, GetDtObjectListResponse.class).getObjects())
		{
			// Keyed by UUID, matching keyExtract.
			targetObjects.put(object.getUUID(), object);
		}
	}

	@Override
	protected DtoCriteria getCriteriaForObjectsWithThisLinkOwners(String code, ClassFqn fqn, List<DtObject> objects) {
		// Filters by the linked objects' UUIDs, not by code; code is only loaded so
		// processLinkTargetResult can read each object's back-references.
		return new DtoCriteria(fqn)
			.addFilters(Filters.and(
					Filters.in(CommonUtils.extractUuids(objects)),
					Filters.removed(false)
					))
			.setProperties("title")
			.setProperties(code);
	}

	protected DtoCriteria getCriteriaForUsedObjects(ClassFqn fqn,  Collection<String> returnLinkOwnerUUIDs) {
			return new DtoCriteria(fqn)
			.addFilters(
					Filters.and(
							Filters.in(returnLinkOwnerUUIDs),
							Filters.removed(false)
							))
			.setProperties("title");
	}

	@Override
	protected Multimap<DtObject, DtObject> inverse(Multimap<DtObject, DtObject> forward,Multimap<DtObject, DtObject> inversed) {
		// Keys stay the fetched objects, so the keep test means this object's back-references are
		// exactly the owner; for example C referring only to A is kept, while one referring to A
		// and B is not.
		return forward;
	}


	@Override
	protected Function<?, String> keyExtract() {
		// Matches the UUID keys put into targetObjects.
		return CommonUtils.UUIDExtractor.INSTANCE;
	}

}
