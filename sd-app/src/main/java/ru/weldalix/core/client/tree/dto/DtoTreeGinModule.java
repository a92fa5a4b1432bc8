/*
 * Gin configuration for DtObject trees. It installs the implementation module and registers
 * assisted-inject factories that produce filtered single- and multi-selection models. It binds the
 * UUID key provider as a singleton and provides two named cell preview handlers, one for checkbox
 * selection and one for default selection. The nested interfaces have no members and form two
 * marker hierarchies, one rooted at TreeType and one at Folders.
 */
package ru.weldalix.core.client.tree.dto;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.DefaultSelectionEventManager;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.gwt.view.client.ProvidesKey;
import com.google.gwt.view.client.SingleSelectionModel;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import javax.inject.Singleton;

import ru.weldalix.core.client.tree.dto.impl.DtoTreeImplGinModule;
import ru.weldalix.core.client.tree.selection.FilteredMultiSelectionModel;
import ru.weldalix.core.client.tree.selection.FilteredSingleSelectionModel;
import ru.weldalix.core.client.tree.selection.SelectionGinModule;
import ru.weldalix.core.shared.dto.DtObject;

public class DtoTreeGinModule extends AbstractGinModule
{
    /**
     * Root of the tree-kind markers. For example, ResponsibleTree extends Aggregate, which extends
     * DtoTree, which extends TreeType.
     */
    public static interface TreeType
    {}

    public static interface DtoTree extends TreeType
    {}

    /**
     * Root of a second marker hierarchy, separate from TreeType, with the two subtypes WithFolders
     * and WithoutFolders.
     */
    public static interface Folders
    {}

    public static interface WithFolders extends Folders
    {}

    public static interface WithoutFolders extends Folders
    {}

    public static interface Additional extends DtoTree
    {}

    public static interface Aggregate extends DtoTree
    {}

    public static interface ResponsibleTree extends Aggregate
    {}

    public static interface AggregateFiltered extends Aggregate
    {}

    public static interface BoTree extends DtoTree
    {}

    public static interface CatalogItems extends DtoTree
    {}

    public static interface MetaClass extends DtoTree
    {}

    public static interface IndeterminatedTree extends DtoTree
    {}

    public static interface NotificationRecipient extends DtoTree
    {}

    /**
     * Provider менеджера событий выбора с чекбоксами.
     */
    public static class CheckBoxSelectionEventManagerProvider implements Provider<CellPreviewEvent.Handler<DtObject>>
    {
        /**
         * Each call builds a new checkbox manager. The Singleton scope set in configure makes the
         * injector reuse one instance.
         */
        @SuppressWarnings("unchecked")
        @Override
        public CellPreviewEvent.Handler<DtObject> get()
        {
            return (CellPreviewEvent.Handler<DtObject>)DefaultSelectionEventManager.<DtObject> createCheckboxManager();
        }
    }

    /**
     * Provider менеджера событий выбора по умолчанию.
     */
    public static class DefaultSelectionEventManagerProvider implements Provider<CellPreviewEvent.Handler<DtObject>>
    {
        /**
         * Each call builds a new default manager. As with the checkbox provider, the Singleton
         * scope means only one instance is handed out.
         */
        @SuppressWarnings("unchecked")
        @Override
        public CellPreviewEvent.Handler<DtObject> get()
        {
            return (CellPreviewEvent.Handler<DtObject>)DefaultSelectionEventManager.<DtObject> createDefaultManager();
        }
    }

    @Override
    protected void configure()
    {
        install(new DtoTreeImplGinModule());

        bindFilteredSingleSelectionTree();
        bindFilteredMultiSelectionTree();

        // Untargeted bindings, so a plain selection model of either kind is constructed directly
        // when it is injected.
        bind(new TypeLiteral<SingleSelectionModel<DtObject>>() {});
        bind(new TypeLiteral<MultiSelectionModel<DtObject>>() {});
        // A single UUID-based key provider is shared by every injection point that asks for
        // ProvidesKey<DtObject>.
        bind(new TypeLiteral<ProvidesKey<DtObject>>() {}).to(DtoKeyProvider.class).in(Singleton.class);
        // The names "checkBoxSEM" and "defaultSEM" let each injection point choose which selection
        // behaviour its cells get.
        bind(new TypeLiteral<CellPreviewEvent.Handler<DtObject>>() {}).annotatedWith(Names.named("checkBoxSEM")).toProvider(CheckBoxSelectionEventManagerProvider.class).in(Singleton.class);
        bind(new TypeLiteral<CellPreviewEvent.Handler<DtObject>>() {}).annotatedWith(Names.named("defaultSEM")).toProvider(DefaultSelectionEventManagerProvider.class).in(Singleton.class);

    }

    private void bindFilteredMultiSelectionTree()
    {
        // The factory's MultiSelectionModel product is implemented by FilteredMultiSelectionModel,
        // which is also the factory type's second type argument.
        install(new GinFactoryModuleBuilder().implement(new TypeLiteral<MultiSelectionModel<DtObject>>() {}, new TypeLiteral<FilteredMultiSelectionModel<DtObject>>() {})
        .build(new TypeLiteral<SelectionGinModule.FilteredSelectionModelFactory<DtObject, FilteredMultiSelectionModel<DtObject>>>() {}));
    }

    private void bindFilteredSingleSelectionTree()
    {
        // Same pattern as the multi-selection factory: the SingleSelectionModel product is
        // implemented by FilteredSingleSelectionModel.
        install(new GinFactoryModuleBuilder().implement(new TypeLiteral<SingleSelectionModel<DtObject>>() {},new TypeLiteral<FilteredSingleSelectionModel<DtObject>>() {})
                .build(new TypeLiteral<SelectionGinModule.FilteredSelectionModelFactory<DtObject, FilteredSingleSelectionModel<DtObject>>>() {}));
    }
}
