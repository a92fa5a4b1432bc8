/*
 * Collects the attributes of the requested class and the classes returned as its descendants,
 * counting each attribute once: under the class that declares it. Each kept attribute goes through
 * snapshotService.prepare before it is added. The list is then sorted by title, ignoring case.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.GetAllAttibutesResponse;
import ru.weldalix.metainfo.shared.dispatch2.GetAllAttributesAction;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * @see ru.weldalix.metainfo.shared.dispatch2.GetAllAttibutesResponse
 * @see ru.weldalix.metainfo.shared.dispatch2.GetAllAttributesAction
 *
 */
@Component
public class GetAllAttributesActionHandler
		extends TransactionalReadActionHandler<GetAllAttributesAction, GetAllAttibutesResponse>
{
	@Inject
	private MetainfoService metainfoService;
	@Inject
	private SnapshotService snapshotService;

	@Override
	public GetAllAttibutesResponse executeInTransaction(GetAllAttributesAction action, ExecutionContext context) throws DispatchException
	{
		// The true flag is passed through to getMetaClassDescendants; the resulting fqns set which
		// classes' attributes are read.
		Collection<ClassFqn> fqns = metainfoService.getMetaClassDescendants(action.getFqn(), true);
		final ArrayList<Attribute> attributes = Lists.newArrayList();
		for (ClassFqn fqn : fqns)
		{
			final MetaClass metaClass = metainfoService.getMetaClass(fqn);
			FunctionalIterables.make(metaClass.getAttributes())
					//Оставляет только те аттрибуты, которые объявлены именно в этом классе
					.filter(new Predicate<Attribute>()
					{
						@Override
						public boolean apply(Attribute attribute)
						{
							// Inherited attributes show up in every descendant's getAttributes().
							// Keeping only those whose owner fqn equals
							// getDeclaredConcretMetaClass() prevents duplicates of one attribute,
							// one per subclass.
							return ObjectUtils.equals(attribute.getMetaClass().getFqn(), attribute.getDeclaredConcretMetaClass());
						}
					})
					.each(new Block<Attribute>()
					{
						@Override
						public void apply(Attribute attribute)
						{
							// The prepared result, not the live attribute, is what goes into the
							// response.
							attributes.add(snapshotService.prepare(attribute));
						}
					});
		}
		//сортировка по тайтлу (игнорируя регистр):
		Collections.sort(attributes, ITitled.IGNORE_CASE_COMPARATOR);
		return new GetAllAttibutesResponse(attributes);
	}
}
