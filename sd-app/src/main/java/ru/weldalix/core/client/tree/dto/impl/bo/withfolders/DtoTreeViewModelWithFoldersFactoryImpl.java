/*
 * Builds the selection rule for business-object reference trees with folders. It collects the
 * parts in a list and joins them with AND. The inherited check and a non-folder check are always
 * present. A script-filter restriction is added only under the conditions below.
 */
package ru.weldalix.core.client.tree.dto.impl.bo.withfolders;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.tree.IsFolderPredicate;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactoryContext;
import ru.weldalix.core.client.tree.dto.predicate.DtoTreePredicateUtils;
import ru.weldalix.core.client.tree.dto.view.DtoTreeFilteredViewModelFactoryImpl;
import ru.weldalix.core.client.tree.selection.FilteredSelectionModel;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Фабрика модели дерева для тайпсейвных деревьев ссылок на бизнес-объекты с папками
 * 
 */
@Singleton
public class DtoTreeViewModelWithFoldersFactoryImpl<M extends FilteredSelectionModel<DtObject>>
        extends DtoTreeFilteredViewModelFactoryImpl<DtoTreeGinModule.BoTree, DtoTreeGinModule.WithFolders, M,
                DtoTreeFactoryContext>
{
    /**
     * Filled by injection. Used only negated, so folders can never be selected.
     */
    @SuppressWarnings("FieldCanBeLocal")
    @Inject
    private IsFolderPredicate<DtObject> isFolderPredicate;

    @Override
    protected Predicate<DtObject> createSelectablePredicate(DtoTreeFactoryContext context)
    {
        // Holds at least two predicates, so the AND at the end is never empty.
        final List<Predicate<DtObject>> predicates = Lists.newArrayList();
        predicates.add(super.createSelectablePredicate(context));
        predicates.add(Predicates.not(isFolderPredicate));
        // The order of these checks prevents a null dereference; a null edited object (e.g. a
        // list filter) is treated like an existing one.
        if (context.getPrsContext() != null && context.getPrsContext().getAttribute() != null
                && context.getPrsContext().isFilteredByScript()
                && (null == context.getPrsContext().getObject()
                        || !"tempUuid".equals(context.getPrsContext().getObject().getUUID())))
        {
            // For example, a script-filtered attribute on an object with UUID "abc" yields three
            // parts. With UUID "tempUuid" it yields two, so script filtering does not limit
            // selection.
            predicates.add(DtoTreePredicateUtils.ALLOW_SELECTING_PREDICATE);
        }
        // A node passes only if every collected predicate accepts it, checked in the order they
        // were added.
        return Predicates.and(predicates);
    }
}
