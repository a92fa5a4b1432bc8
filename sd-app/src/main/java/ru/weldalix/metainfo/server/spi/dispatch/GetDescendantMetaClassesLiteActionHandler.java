/*
 * Returns lite snapshots of every descendant of the given parent metaclass, with the parent itself
 * first when isIncAncestor() is true. filterDescendant builds a MetaClassHierarchy from all
 * metaclasses and collects the descendants. snapshotService then converts each result into
 * MetaClassLite.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetaClassHierarchy;
import ru.weldalix.metainfo.shared.dispatch2.GetDescendantMetaClassesLiteAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassesLiteResponse;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;

/**
 * Handler для GetDescendantMetaClassesLiteAction
 *
 */
@Component
public class GetDescendantMetaClassesLiteActionHandler extends
		AbstractActionHandler<GetDescendantMetaClassesLiteAction, GetMetaClassesLiteResponse>
{
	@Inject
	MetainfoService metainfoService;
	@Inject
	SnapshotService snapshotService;

	@Override
	public GetMetaClassesLiteResponse execute(GetDescendantMetaClassesLiteAction action, ExecutionContext context)
			throws DispatchException
	{
		Collection<MetaClass> metaClasses = metainfoService.getMetaClasses();
		List<MetaClass> descendantMetaClasses = filterDescendant(metaClasses, action.isIncAncestor(),
				action.getParentFqn());
		// The raw List cast is unchecked; the elements are expected to be MetaClassLite because
		// that class is passed as the strict target type.
		List<MetaClassLite> result = (List)snapshotService.processCollectionStrictType(
				descendantMetaClasses,
				MetaClassLite.class);
		return new GetMetaClassesLiteResponse(result);
	}

	/*
	 * Отфильтровывает потомков метакласса с fqn = parentFqn
	 */
	private List<MetaClass> filterDescendant(Collection<MetaClass> allMetaClasses, boolean incAncestor, ClassFqn parentFqn)
	{
		// The hierarchy is rebuilt from all metaclasses on every request.
		MetaClassHierarchy<MetaClass> hierarchy = new MetaClassHierarchy<MetaClass>(allMetaClasses);
		// Guava's Iterables.find throws NoSuchElementException when no metaclass has parentFqn.
		MetaClass parent = Iterables.find(allMetaClasses, MetaClassFilters.equal(parentFqn));
		// When incAncestor is true, the parent is added before collectDescendants appends, so it
		// stays first in the list.
		List<MetaClass> result = incAncestor ? Lists
				.newArrayList(parent) : Lists.<MetaClass>
				newArrayList();
		hierarchy.collectDescendants(parent, result);
		return result;
	}

}
