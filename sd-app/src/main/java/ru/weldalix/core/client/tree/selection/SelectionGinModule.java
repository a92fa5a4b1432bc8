/*
 * Configures GIN bindings for the tree selection models. Each of the same eight model types is
 * installed once through DtoTreeSelectorGinModule and once through TreeValueAdapterGinModule, in
 * its single or multi form. Hierarchical models pass HierarchicalMultiAdapter to the adapter
 * module, while the filtered, fast-selection and single models use the form that takes only
 * DtObject. The two models that need a predicate at creation get assisted-inject factories instead
 * of plain constructor injection.
 */
package ru.weldalix.core.client.tree.selection;

import com.google.common.base.Predicate;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.view.client.SingleSelectionModel;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.tree.adapter.HierarchicalMultiAdapter;
import ru.weldalix.core.client.tree.adapter.TreeValueAdapterGinModule;
import ru.weldalix.core.client.tree.dto.impl.fastselection.FastSelectionDtoTreeFactoryContext;
import ru.weldalix.core.client.tree.selector.DtoTreeSelectorGinModule;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Модуль для моделей выделения
 */
public class SelectionGinModule extends AbstractGinModule
{

    /**
     * {@inheritDoc}
     */
    @Override
    protected void configure()
    {
        bindSelector();
        bindAdapter();
        // Implementing the class with itself builds a factory whose create(filter) passes filter
        // to the @Assisted constructor parameter and takes the DtoKeyProvider from the injector.
        install(new GinFactoryModuleBuilder().implement(StateFilteredHierarchyMultiSelectionModel.class,
                StateFilteredHierarchyMultiSelectionModel.class).build(
                        StateFilteredHierarchyMultiSelectionModelFactory.class));
        // Both arguments of the factory method, the filter and the fast-selection tree context,
        // come from the caller; all other constructor dependencies of FastSelectionDtObjectModel
        // come from injection.
        install(new GinFactoryModuleBuilder().implement(FastSelectionDtObjectModel.class,
                FastSelectionDtObjectModel.class).build(IndeterminatedDtObjectSelectionModelFactory.class));
    }

    private void bindAdapter()
    {
        // The anonymous TypeLiteral subclass keeps the full generic type, so
        // FilteredMultiSelectionModel<DtObject> gets its own binding, separate from other
        // parameterizations of the same class.
        install(TreeValueAdapterGinModule.multi(new TypeLiteral<FilteredMultiSelectionModel<DtObject>>()
        {
        }, DtObject.class));
        // Models with a hierarchy also pass HierarchicalMultiAdapter as the adapter class; the
        // FilteredMultiSelectionModel binding above uses the form without it.
        install(
                TreeValueAdapterGinModule.multi(new TypeLiteral<HierarchySelectionModel<DtObject>>()
                {
                }, HierarchicalMultiAdapter.class, DtObject.class));
        install(TreeValueAdapterGinModule.multi(new TypeLiteral<StateFilteredHierarchyMultiSelectionModel>()
        {
        }, HierarchicalMultiAdapter.class, DtObject.class));
        install(
                TreeValueAdapterGinModule
                        .multi(new TypeLiteral<HierarchicalMetaClassMultiSelectionModel<DtObject>>()
                        {
                        }, HierarchicalMultiAdapter.class, DtObject.class));
        install(TreeValueAdapterGinModule
                .multi(new TypeLiteral<HierarchicalMultiSelectionModel<DtObject>>()
                {
                }, HierarchicalMultiAdapter.class, DtObject.class));
        install(TreeValueAdapterGinModule.multi(new TypeLiteral<FastSelectionDtObjectModel>()
        {
        }, DtObject.class));

        // Single-selection models are installed through the single form, so each is adapted to one
        // value rather than a collection.
        install(TreeValueAdapterGinModule.single(new TypeLiteral<FilteredSingleSelectionModel<DtObject>>()
        {
        }, DtObject.class));
        install(TreeValueAdapterGinModule.single(new TypeLiteral<SingleSelectionModel<DtObject>>()
        {
        }, DtObject.class));
    }

    private void bindSelector()
    {
        // Selector bindings cover the same model types as bindAdapter, so a model added in one
        // method normally needs a matching entry in the other.
        install(DtoTreeSelectorGinModule.single(new TypeLiteral<FilteredSingleSelectionModel<DtObject>>()
        {
        }));
        install(DtoTreeSelectorGinModule.single(new TypeLiteral<SingleSelectionModel<DtObject>>()
        {
        }));
        install(DtoTreeSelectorGinModule.multi(new TypeLiteral<FilteredMultiSelectionModel<DtObject>>()
        {
        }));

        install(DtoTreeSelectorGinModule.multi(
                new TypeLiteral<HierarchicalMetaClassMultiSelectionModel<DtObject>>()
                {
        }));

        install(DtoTreeSelectorGinModule.multi(
                new TypeLiteral<HierarchicalMultiSelectionModel<DtObject>>()
        {
        }));


        install(DtoTreeSelectorGinModule.multi(
                new TypeLiteral<HierarchySelectionModel<DtObject>>()
                {
                }));


        install(DtoTreeSelectorGinModule.multi(new TypeLiteral<StateFilteredHierarchyMultiSelectionModel>()
        {
        }));

        install(DtoTreeSelectorGinModule.multi(new TypeLiteral<FastSelectionDtObjectModel>()
        {
        }));
    }

    /**
     * Фабрика для создания фильтрованных моделей выделения
     */
    public static interface FilteredSelectionModelFactory<O, M extends FilteredSelectionModel<O>>
    {
        /**
         * Создать фильтрованную модель выделения
         */
        M create(Predicate<O> filter);
    }

    /**
     * Фабрика моделей выделения с поддержкой статусов
     */
    public interface StateFilteredHierarchyMultiSelectionModelFactory
    {
        /**
         * The implementation comes from the GinFactoryModuleBuilder installed in configure, and
         * filter becomes the model's selectability predicate.
         */
        StateFilteredHierarchyMultiSelectionModel create(Predicate<DtObject> filter);
    }

    /**
     * Фабрика моделей быстрого выделения
     */
    public interface IndeterminatedDtObjectSelectionModelFactory
    {
        /**
         * The two parameters are matched to the model's assisted constructor arguments by type.
         */
        FastSelectionDtObjectModel create(Predicate<DtObject> filter,
                FastSelectionDtoTreeFactoryContext fastSelectionDtoTreeFactoryContext);
    }
}
