/*
 * Returns escalation schemes to the client as EscalationScheme objects sorted by title, ignoring
 * case. All scheme values come from MetainfoService and may be narrowed by the action's target
 * types through the nested predicate. Each remaining value is then mapped onto a fresh
 * EscalationScheme by MappingService before sorting. A null target-type set means no filtering at
 * all, while an empty set makes the predicate reject every scheme, so the result is empty.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.escalation.EscalationSchemeValue;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.GetEscalationSchemesAction;

@Component
public class GetEscalationSchemesActionHandler extends
		TransactionalActionHandler<GetEscalationSchemesAction, SimpleResult<ArrayList<EscalationScheme>>>
{
	@Inject
	MappingService mappingService;
	@Inject
	MetainfoService metainfoService;
	@Inject
	I18nUtil i18nUtil;

	@Override
	public SimpleResult<ArrayList<EscalationScheme>> executeInTransaction(GetEscalationSchemesAction action,
			ExecutionContext context) throws DispatchException
	{
		Collection<EscalationSchemeValue> values = metainfoService.getEscalationSchemes();
		if (action.getTargetTypes() != null)
			values = Collections2.filter(values, new EscalationSchemeTargetTypeFilter(action.getTargetTypes()));
		List<EscalationScheme> result = Lists.newArrayList();
		for (EscalationSchemeValue value : values)
			result.add(mappingService.transform(value, new EscalationScheme()));
		Collections.sort(result, i18nUtil.getCaseInsensitiveTitleComparator());
		// The copy gives the response its declared ArrayList type, since result is only typed as
		// List.
		return new SimpleResult<ArrayList<EscalationScheme>>(Lists.newArrayList(result));
	}

	/**
	 * Keeps a scheme only when every requested fqn is covered, either by the fqn itself or by its
	 * fqnOfClass() value. For example, requested {X} passes a scheme whose targets contain X, or
	 * contain only X.fqnOfClass().
	 */
	private static class EscalationSchemeTargetTypeFilter implements Predicate<EscalationSchemeValue>
	{
		private final Set<ClassFqn> targetTypes;

		public EscalationSchemeTargetTypeFilter(Set<ClassFqn> targetTypes)
		{
			this.targetTypes = targetTypes;
		}

		@Override
		public boolean apply(EscalationSchemeValue input)
		{
			// An empty requested set returns false here, so it matches nothing rather than
			// everything.
			if (input == null || targetTypes.isEmpty())
				return false;
			for (ClassFqn fqn : targetTypes)
				if (!input.getTargetTypes().contains(fqn) && !input.getTargetTypes().contains(fqn.fqnOfClass()))
					return false;
			return true;
		}
	}
}
