/*
 * Builds the selection rule for aggregate trees that show folders. A node is selectable only if
 * three checks all pass: the inherited check, a class match against the context's FQNs, and not
 * being a folder. The FQNs come from the related metaclasses set through the aggregate context's
 * attribute descriptions.
 */
package ru.weldalix.core.client.tree.dto.impl.aggregate.withfolders;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.tree.IsFolderPredicate;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.impl.aggregate.DtoTreeFactoryAggregateContext;
import ru.weldalix.core.client.tree.dto.view.DtoTreeFilteredViewModelFactoryImpl;
import ru.weldalix.core.client.tree.selection.FilteredSelectionModel;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Фабрика модели дерева для тайпсейвных агрегатных списков c папками
 * 
 */
@Singleton
public class DtoTreeViewModelAggregateWithFoldersFactoryImpl<M extends FilteredSelectionModel<DtObject>> extends
        DtoTreeFilteredViewModelFactoryImpl<DtoTreeGinModule.Aggregate, DtoTreeGinModule.WithFolders, M, DtoTreeFactoryAggregateContext>
{
    /**
     * Filled by injection. Used only in negated form, so nodes it accepts can never be selected.
     */
    @SuppressWarnings("FieldCanBeLocal")
    @Inject
    private IsFolderPredicate<DtObject> isFolderPredicate;

    @Override
    protected Predicate<DtObject> createSelectablePredicate(DtoTreeFactoryAggregateContext context)
    {
        // All three parts must hold. For example, a folder whose class is in the FQN list still
        // fails the last part.
        return Predicates.<DtObject> and(super.createSelectablePredicate(context),
                predicateUtils.createObjectByFqnSelectionFilter(context.getFqns()), Predicates.not(isFolderPredicate));
    }
}
