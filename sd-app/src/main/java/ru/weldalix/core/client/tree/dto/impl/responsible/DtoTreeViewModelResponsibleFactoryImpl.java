/*
 * Builds filtered view models for the responsible tree. It differs from the generic filtered
 * factory only in which nodes may be selected: the inherited selectable predicate is narrowed by
 * the injected ResponsibleTreeSelectionPredicate.
 */
package ru.weldalix.core.client.tree.dto.impl.responsible;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import javax.inject.Inject;

import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.view.DtoTreeFilteredViewModelFactoryImpl;
import ru.weldalix.core.client.tree.selection.FilteredSelectionModel;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Фабрика моделей представления для дерева ответственных
 */
public class DtoTreeViewModelResponsibleFactoryImpl<F extends DtoTreeGinModule.Folders, M extends FilteredSelectionModel<DtObject>>
    extends DtoTreeFilteredViewModelFactoryImpl<DtoTreeGinModule.ResponsibleTree, F, M, DtoTreeFactoryResponsibleContext>
{
    @Inject
    private ResponsibleTreeSelectionPredicate selectionPredicate;

    /** {@inheritDoc} */
    @Override
    protected Predicate<DtObject> createSelectablePredicate(DtoTreeFactoryResponsibleContext context)
    {
        // An object is selectable only if both predicates accept it. Predicates.and checks the
        // inherited predicate first and stops at the first refusal.
        return Predicates.and(super.createSelectablePredicate(context), selectionPredicate);
    }

}
