/*
 * Configures the GIN bindings for the parent-selection forms used by the move and restore toolbar
 * actions. configure() runs the common bindings, then the restore-form bindings, then the
 * move-form bindings. Each form gets assisted-inject factories for its presenter, properties
 * presenter, context and action-form controller, plus a singleton messages binding, all keyed by
 * the context type T. The common part binds the destination property updater and its callback
 * factory. It also binds two singleton maps, qualified by PRS_SELECT, that resolve a presentation
 * code to a tree factory and to a tree view-model factory.
 */
package ru.weldalix.dynaform.client.toolbar.multi.selectparent;

import com.google.common.collect.Maps;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule.BoTree;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule.WithFolders;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule.WithoutFolders;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactory;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactoryContext;
import ru.weldalix.core.client.tree.dto.view.DtoTreeViewModelFactory;
import ru.weldalix.core.client.tree.selection.FilteredSingleSelectionModel;
import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.executors.ActionFormController;
import ru.weldalix.dynaform.client.toolbar.executors.ActionFormControllerFactory;
import ru.weldalix.dynaform.client.toolbar.executors.ActionFormControllerImpl;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.move.MoveFormContext;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.move.MoveFormMessages;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.move.MoveFormPropertiesPresenter;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.restore.RestoreAttributesCallback;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.restore.RestoreFormContext;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.restore.RestoreFormMessages;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.restore.RestoreFormPropertiesPresenter;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.Content;

public class SelectParentFormGinModule
    extends AbstractGinModule
{
    public static final String PRS_SELECT = "presentationSelect";

    /**
     * Maps four presentation codes onto the two injected tree factories: codes ending in "Folders"
     * get the WithFolders factory and the others get WithoutFolders. For example, "boSelect" and
     * "boSelectList" both resolve to the same factory instance.
     */
    public static class TreeFactoryMapProvider
        implements Provider<Map<String, DtoTreeFactory<DtObject, BoTree, ?, DtoTreeFactoryContext>>>
    {
        @Inject
        DtoTreeFactory<DtObject, BoTree, WithoutFolders, DtoTreeFactoryContext> treeFactoryWithoutFolders;

        @Inject
        DtoTreeFactory<DtObject, BoTree, WithFolders, DtoTreeFactoryContext> treeFactoryWithFolders;

        @Override
        public Map<String, DtoTreeFactory<DtObject, BoTree, ?, DtoTreeFactoryContext>> get()
        {
            // A fresh HashMap is built on each call, but the Singleton scope in configureCommon
            // means the injector calls this once and shares the result; a code not listed here
            // yields null on lookup.
            Map<String, DtoTreeFactory<DtObject, BoTree, ?, DtoTreeFactoryContext>> result = Maps.newHashMap();
            result.put("boSelect", treeFactoryWithoutFolders);
            result.put("boSelectFolders", treeFactoryWithFolders);
            result.put("boSelectList", treeFactoryWithoutFolders);
            result.put("boSelectListFolders", treeFactoryWithFolders);
            return result;
        }
    }

    /**
     * Uses the same four keys as TreeFactoryMapProvider, so a presentation code found in one map
     * is also found in the other; adding a code to one map without the other breaks that pairing.
     */
    public static class TreeViewModelFactoryMapProvider
        implements Provider<
        Map<String,
            DtoTreeViewModelFactory<BoTree, ?, FilteredSingleSelectionModel<DtObject>, DtoTreeFactoryContext>>>
    {
        @Inject
        DtoTreeViewModelFactory<BoTree, WithoutFolders, FilteredSingleSelectionModel<DtObject>,
            DtoTreeFactoryContext> treeModelFactoryWithoutFolders;

        @Inject
        DtoTreeViewModelFactory<BoTree, WithFolders, FilteredSingleSelectionModel<DtObject>,
            DtoTreeFactoryContext> treeModelFactoryWithFolders;

        @Override
        public Map<String, DtoTreeViewModelFactory<BoTree, ?, FilteredSingleSelectionModel<DtObject>,
            DtoTreeFactoryContext>> get()
        {
            Map<String, DtoTreeViewModelFactory<BoTree, ?, FilteredSingleSelectionModel<DtObject>,
                DtoTreeFactoryContext>> result = Maps.newHashMap();

            result.put("boSelect", treeModelFactoryWithoutFolders);
            result.put("boSelectFolders", treeModelFactoryWithFolders);
            result.put("boSelectList", treeModelFactoryWithoutFolders);
            result.put("boSelectListFolders", treeModelFactoryWithFolders);
            return result;
        }
    }

    @Override
    @SuppressWarnings ("unchecked")
    protected void configure()
    {
        configureCommon();
        configureRestoreForm();
        configureMoveForm();
    }

    private void configureCommon()
    {
        // DestinationPropertyUpdaterFactory.create(context) builds a
        // DestinationPropertyUpdaterImpl, with the context passed as the assisted argument.
        install(new GinFactoryModuleBuilder().implement(DestinationPropertyUpdater.class,
                DestinationPropertyUpdaterImpl.class).build(
                DestinationPropertyUpdaterFactory.class));
        // The anonymous TypeLiteral subclass keeps the full generic type, so GIN can match the
        // factory's AsyncCallback<Collection<ClassFqn>> return type to
        // DestinationPropertyUpdateCallbackImpl; the classFqn and context arguments are the
        // assisted values.
        install(new GinFactoryModuleBuilder().implement(
                new TypeLiteral<AsyncCallback<Collection<ClassFqn>>>() {}, DestinationPropertyUpdateCallbackImpl.class)
                .build(DestinationPropertyUpdateCallbackFactory.class));

        // Singleton scope makes every injection point share one map built by a single provider
        // call.
        bind(new TypeLiteral<Map<String, DtoTreeFactory<DtObject, BoTree, ?, DtoTreeFactoryContext>>>() {})
                .annotatedWith(Names.named(PRS_SELECT))
                .toProvider(TreeFactoryMapProvider.class).in(Singleton.class);

        bind(new TypeLiteral<
                Map<String, DtoTreeViewModelFactory<BoTree, ?, FilteredSingleSelectionModel<DtObject>,
                    DtoTreeFactoryContext>>>()
        {}).annotatedWith(Names.named(PRS_SELECT)).toProvider(TreeViewModelFactoryMapProvider.class).in(Singleton.class);
    }

    private void configureMoveForm()
    {
        // The presenter type is implemented by itself, so create(Container) constructs
        // SelectParentFormPresenter<MoveFormContext> directly, with the container as its @Assisted
        // constructor argument.
        install(new GinFactoryModuleBuilder().implement(new TypeLiteral<SelectParentFormPresenter<MoveFormContext>>(){},
                new TypeLiteral<SelectParentFormPresenter<MoveFormContext>>() {})
                .build(new TypeLiteral<SelectParentFormFactory<MoveFormContext>>() {}));

        // The type argument MoveFormContext keeps this factory distinct from the restore one, so
        // the shared form presenter gets a MoveFormPropertiesPresenter here.
        install(new GinFactoryModuleBuilder().implement(Presenter.class, MoveFormPropertiesPresenter.class)
                .build(new TypeLiteral<SelectParentFormPropertiesPresenterFactory<MoveFormContext>>() {}));

        // Satisfies the SelectParentFormMessages<T> fields of the presenters when T is
        // MoveFormContext.
        bind(new TypeLiteral<SelectParentFormMessages<MoveFormContext>>() {}).to(MoveFormMessages.class)
                .in(Singleton.class);

        // The create arguments of MoveFormContextFactory become the assisted values of
        // MoveFormContext; fqn may be null.
        install(new GinFactoryModuleBuilder().implement(MoveFormContext.class, MoveFormContext.class)
                .build(MoveFormContextFactory.class));

        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<ActionFormController<SelectParentFormPresenter<MoveFormContext>>>() {},
                        new TypeLiteral<ActionFormControllerImpl<SelectParentFormPresenter<MoveFormContext>>>() {})
                .build(new TypeLiteral<ActionFormControllerFactory<SelectParentFormPresenter<MoveFormContext>>>() {}));
    }

    /**
     * Mirrors configureMoveForm for RestoreFormContext and adds the factory for the callback that
     * receives the metaclass list.
     */
    private void configureRestoreForm()
    {
        install(new GinFactoryModuleBuilder().implement(
                new TypeLiteral<SelectParentFormPresenter<RestoreFormContext>>() {},
                new TypeLiteral<SelectParentFormPresenter<RestoreFormContext>>() {})
                .build(new TypeLiteral<SelectParentFormFactory<RestoreFormContext>>() {}));

        install(new GinFactoryModuleBuilder().implement(Presenter.class, RestoreFormPropertiesPresenter.class)
                .build(new TypeLiteral<SelectParentFormPropertiesPresenterFactory<RestoreFormContext>>() {}));

        // Creates a RestoreAttributesCallback for each given RestoreFormContext, exposed only as
        // AsyncCallback<List<MetaClass>>.
        install(new GinFactoryModuleBuilder().implement(
                new TypeLiteral<AsyncCallback<List<MetaClass>>>() {}, RestoreAttributesCallback.class)
                .build(RestoreAttributesCallbackFactory.class));

        bind(new TypeLiteral<SelectParentFormMessages<RestoreFormContext>>() {}).to(RestoreFormMessages.class)
                .in(Singleton.class);

        // The restore context also receives the metaclass and an admin flag beyond what the move
        // context takes.
        install(new GinFactoryModuleBuilder().implement(RestoreFormContext.class, RestoreFormContext.class)
                .build(RestoreFormContextFactory.class));

        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<ActionFormController<SelectParentFormPresenter<RestoreFormContext>>>() {},
                        new TypeLiteral<ActionFormControllerImpl<SelectParentFormPresenter<RestoreFormContext>>>() {})
                .build(new TypeLiteral<ActionFormControllerFactory<SelectParentFormPresenter<RestoreFormContext>>>() {}));
    }

    /**
     * Фабрика формы выбора родительского элемента.
     */
    public interface SelectParentFormFactory<T extends SelectParentFormContext>
    {
        /**
         * Receives the context wrapped in a Container; the presenter unwraps it once in its
         * constructor.
         */
        SelectParentFormPresenter<T> create(Container<T> context);
    }

    /**
     * Фабрика презентеров формы выбора родительского элемента.
     */
    public interface SelectParentFormPropertiesPresenterFactory<T extends SelectParentFormContext>
    {
        /**
         * Returns a plain Presenter; which class it is depends on the binding made for T in this
         * module.
         */
        Presenter create(T context);
    }

    public interface DestinationPropertyUpdaterFactory
    {
        /**
         * Built on the shared context type, so one updater factory serves both the move and
         * restore forms.
         */
        DestinationPropertyUpdater create(SelectParentFormContext context);
    }

    public interface RestoreAttributesCallbackFactory
    {
        AsyncCallback<List<MetaClass>> create(RestoreFormContext context);
    }

    public interface DestinationPropertyUpdateCallbackFactory
    {
        AsyncCallback<Collection<ClassFqn>> create(ClassFqn classFqn, SelectParentFormContext context);
    }

    public interface MoveFormContextFactory
    {
        MoveFormContext create(Content content, DynaContext dynaCtx, Set<DtObject> selectedElements,
                @Nullable String fqn);
    }

    public interface RestoreFormContextFactory
    {
        RestoreFormContext create(MetaClass metaClass, Content content, DynaContext dynaCtx,
                Set<DtObject> selectedElements,
                boolean isAdmin,
                @Nullable String fqn);
    }
}
