/*
 * Maps each metaclass fqn to a full title that prefixes the class's own title with the titles of
 * its ancestors, separated by "/". The action's predicate, when present, narrows the metaclasses
 * first. The ancestor walk looks up each parent through MetainfoService and stops at the first
 * abstract ancestor or at a class with no parent.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.HashMap;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassesFullTitleAction;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

@Component
public class GetMetaClassesFullTitleActionHandler extends
		TransactionalActionHandler<GetMetaClassesFullTitleAction, SimpleResult<HashMap<ClassFqn, String>>>
{
	@Inject
	MetainfoService metainfoSevice;

	@Override
	public SimpleResult<HashMap<ClassFqn, String>> executeInTransaction(GetMetaClassesFullTitleAction arg,
			ExecutionContext context) throws DispatchException
	{
		Collection<MetaClass> metaclasses = metainfoSevice.getMetaClasses();
		if (null != arg.getFilter())
			metaclasses = Collections2.filter(metaclasses, arg.getFilter());
		// Keys come from MetaClassLite.FQN_EXTRACTOR and values from the title function; the map
		// is copied into a HashMap to match the result type.
		HashMap<ClassFqn, String> result = Maps.newHashMap(
				CollectionUtils.convertToMap(
						metaclasses, MetaClassLite.FQN_EXTRACTOR, new GetFullMetaclassTitleFunction()));
		return new SimpleResult<HashMap<ClassFqn, String>>(result);
	}

	/**
	 * Non-static because it reads the outer handler's metainfoSevice field.
	 */
	private class GetFullMetaclassTitleFunction implements Function<MetaClass, String>
	{
		@Override
		public String apply(MetaClass input)
		{
			StringBuilder title = new StringBuilder(input.getTitle());
			MetaClass parentMetaClass;
			// Example: C has parent B, which is concrete, and B has parent A, which is abstract,
			// so the result is "B/C". A is left out, and any ancestors above A are never reached.
			for (ClassFqn parent = input.getParent(); (null != parent)
					&& !(parentMetaClass = metainfoSevice.getMetaClass(parent)).isAbstract(); parent = parentMetaClass
					.getParent())
				title.insert(0, parentMetaClass.getTitle() + "/");
			return title.toString();
		}
	}
}
