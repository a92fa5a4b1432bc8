package ru.weldalix.core.shared.advlist;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;

import java.util.List;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;

public class ObjectListTools
{
	/**
	 * @return фильтр метаклассов, по которым строится список;
	 *  если в списке задан класс, фильтр формируется по нему,
	 * иначе фильтр формируется по всем настроенным типам
	 */
	public static Predicate<MetaClassLite> getMetaClassesFilter(ObjectListBase content)
	{
		// With no class set, the filter accepts only the configured fqns; otherwise it accepts
		// every case of the class, so fqns are then ignored.
		ClassFqn clazz = content.getClazz();
		List<Predicate<MetaClassLite>> filters = Lists.newArrayList();

		if (null == clazz)
		{
			filters.add(MetaClassFilters.in(content.getFqns()));
		}
		else
		{
			filters.add(MetaClassFilters.caseOf(clazz.fqnOfClass()));
		}
		// The list always holds exactly one filter; and() is kept so more conditions can be added.
		return MetaClassFilters.and(filters);
	}
}
