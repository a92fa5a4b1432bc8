/*
 * Link processor for links whose values are metaclass fqns: the owner's fqns are looked up on
 * objects of the return-link class, fqns referred to by the owner alone are kept, and their
 * lightweight metaclasses are fetched for titles.
 */
package ru.weldalix.dynaform.client.toolbar.multi.linkcheck;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.collect.Collections2;

import java.util.Collection;
import java.util.List;

import javax.inject.Singleton;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.BatchResult;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.dynaform.client.toolbar.multi.linkcheck.LinkCheck.LinkInfo;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassesLiteAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassesLiteResponse;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;

@Singleton
public class LinkProcessorObject2Metaclass extends LinkProcessorBase<MetaClassLite, ClassFqn> {

	@Override
	public void generateLinkTargetMetainfo(LinkInfo linkInfo,
			final DtObject linkOwner, List<Action<?>> actions) {
		// Fqns kept by processLinkTargetResult for this owner and link, so that step must run
		// first.
		Collection<ClassFqn> fqns =  CollectionUtils.transform(Collections2.filter(objects.get(linkOwner), isSomeKey(linkInfo)), Pair.<ClassFqn>toRight());
		actions.add(new GetMetaClassesLiteAction(MetaClassFilters.in(fqns)));
	}
	
	@Override
	public void parseLinkTargetMetainfoResult(DtObject linkOwner,
			BatchResult result, int position) {
		for (MetaClassLite object : result.getResult(position, GetMetaClassesLiteResponse.class).getMetaClasses())
		{
			// Keyed by the fqn string, the same key toString gives in getTitles.
			targetObjects.put(object.getFqn().toString(), object);
		}
	}
	
	@Override
	protected DtoCriteria getCriteriaForObjectsWithThisLinkOwners(String code, ClassFqn fqn, List<ClassFqn> objects) {
		// Finds non-removed objects of the return-link class whose code attribute holds any of the
		// owner's fqns, loading code so processLinkTargetResult can read it.
		return new DtoCriteria(fqn).addFilters(
				Filters.and(
					Filters.in(code, objects), 
					Filters.removed(false)
				)
		).setProperties("title").setProperties(code);
	}

	@Override
	protected Function<?, String> keyExtract() {
		// Matches the fqn.toString keys put into targetObjects.
		return Functions.toStringFunction();
	}
}
