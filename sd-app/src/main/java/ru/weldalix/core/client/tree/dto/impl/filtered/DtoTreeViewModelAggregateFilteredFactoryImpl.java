/*
 * Narrows which objects can be selected in aggregate filtered trees. An object is selectable only
 * if it passes the base predicate, the class filter built from the context's FQNs, and
 * ALLOW_SELECTING_PREDICATE. Predicates.and checks these in that order and stops at the first one
 * that rejects.
 */
package ru.weldalix.core.client.tree.dto.impl.filtered;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import javax.inject.Singleton;

import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.impl.aggregate.DtoTreeFactoryAggregateContext;
import ru.weldalix.core.client.tree.dto.predicate.DtoTreePredicateUtils;
import ru.weldalix.core.client.tree.dto.view.DtoTreeFilteredViewModelFactoryImpl;
import ru.weldalix.core.client.tree.selection.FilteredSelectionModel;
import ru.weldalix.core.shared.dto.DtObject;

@Singleton
public class DtoTreeViewModelAggregateFilteredFactoryImpl<M extends FilteredSelectionModel<DtObject>, F extends DtoTreeGinModule.Folders>
    extends DtoTreeFilteredViewModelFactoryImpl<DtoTreeGinModule.AggregateFiltered, F, M, DtoTreeFactoryAggregateContext>
{
	@Override
	protected Predicate<DtObject> createSelectablePredicate(DtoTreeFactoryAggregateContext context)
	{
		return Predicates.and(super.createSelectablePredicate(context),
		    predicateUtils.createObjectByFqnSelectionFilter(context.getFqns()),
		    DtoTreePredicateUtils.ALLOW_SELECTING_PREDICATE);
	}
}
