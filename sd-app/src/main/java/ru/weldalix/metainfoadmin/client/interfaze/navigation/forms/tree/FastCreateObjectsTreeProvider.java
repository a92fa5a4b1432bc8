/*
 * Builds a form property holding a popup multi-select tree of DtObject values arranged under their
 * metaclass hierarchy. The no-argument get delegates to the two-argument get, using the abstract
 * business-object class as the root and a filter that drops the Root metaclass. The two-argument
 * get wraps a new FastCreateMetaClassTreeContext in a container and asks the injected helper for a
 * view model. It then limits which nodes may be selected and passes the view model to the popup
 * tree factory together with the titled formatter. Each call builds a fresh context, view model
 * and property.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.tree;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Sets;
import com.google.inject.Provider;

import java.util.Collection;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.tree.selection.HierarchicalMetaClassMultiSelectionModel;
import ru.weldalix.core.client.tree.view.ITreeViewModel;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.tree.ValueCellTreeGinjector;
import ru.weldalix.core.client.widgets.tree.formatters.TitledMultiFormatter;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfoadmin.client.tree.dto.helper.DtoMetaClassesTreeFactory;

/**
 * Создаёт dto-дерево с возможностью быстрого создания объекта
 */
public class FastCreateObjectsTreeProvider implements Provider<HasProperties.Property<Collection<DtObject>>>
{
    /**
     * Class identifiers whose nodes serve only as grouping levels in the tree and are not values
     * the user can pick.
     */
    private static final Set<ClassFqn> FOR_HIERARCHY_CLASSES = Sets.newHashSet(Constants.AbstractBO.FQN,
            Constants.AbstractUserEntity.FQN);
    /**
     * A node is selectable unless its FQN, read through DtObject.FQN_EXTRACTOR, is in
     * FOR_HIERARCHY_CLASSES. For example, a node whose FQN equals AbstractBO.FQN gives true from
     * the inner composed predicate, so not() makes it unselectable.
     */
    private static final Predicate<DtObject> SELECTABLE_PREDICATE =
            Predicates.not(Predicates.compose(Predicates.in(FOR_HIERARCHY_CLASSES), DtObject.FQN_EXTRACTOR));
    /**
     * Default hierarchy filter: it excludes exactly one metaclass, Root, and keeps every other
     * one.
     */
    private static final Predicate<MetaClassLite> METACLASSES_FILTER =
            MetaClassFilters.not(MetaClassFilters.in(Sets.newHashSet(Constants.Root.FQN)));

    @Inject
    private CommonMessages cmessages;
    @Inject
    private ValueCellTreeGinjector.PopupValueCellTreeFactory
    <DtObject, Collection<DtObject>, HierarchicalMetaClassMultiSelectionModel<DtObject>> treeFactory;
    @Inject
    private DtoMetaClassesTreeFactory
    <HierarchicalMetaClassMultiSelectionModel<DtObject>, FastCreateMetaClassTreeContext> treeModelHelper;
    @Inject
    private TitledMultiFormatter<DtObject> formatter;

    /**
     * {@inheritDoc}
     */
    @Override
    public HasProperties.Property<Collection<DtObject>> get()
    {
        // The default tree is rooted at AbstractBO.FQN, and the Root metaclass is filtered out.
        return get(Constants.AbstractBO.FQN, METACLASSES_FILTER);
    }

    /**
     * Возвращает свойство с dto-деревом для класса
     */
    public HasProperties.Property<Collection<DtObject>> get(ClassFqn root, Predicate<MetaClassLite> filter)
    {
        // The context is wrapped in a Container because the helper's factory method takes a
        // container rather than the context itself.
        ITreeViewModel<DtObject, HierarchicalMetaClassMultiSelectionModel<DtObject>> viewModel =
                treeModelHelper.createMetaClassTreeViewModel(Container.<FastCreateMetaClassTreeContext>create(
                    new FastCreateMetaClassTreeContext(root, filter)));
        // This has to come after the view model exists, because the filter is set on that view
        // model's own selection model.
        viewModel.getSelectionModel().setSelectableFilter(SELECTABLE_PREDICATE);
        // The caption comes from cmessages.objects(). setFormatter is chained because its result
        // is the tree widget passed to the property.
        return new PropertyBase<>(
            cmessages.objects(), treeFactory.create(viewModel).setFormatter(formatter));
    }
}
