/*
 * Sets up Gin bindings for the advanced list features of a list whose context class is
 * listContext. It installs the mass-operation-light, filter and metainfo UI modules, binds the
 * sort, search and filter presenters and the select-list controller against the list context type,
 * and binds a singleton map from feature code to controller provider. The map is built by
 * FeaturesMapProvider or a subclass set through setFeaturesProvider. Instances come only from
 * create, and both setters return the module for chaining, so they must be called before Gin runs
 * configure.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features;

import com.google.common.collect.Maps;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Inject;
import com.google.inject.Key;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import java.util.Map;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.metainfo.client.ui.objectlist.ObjectListMetainfoUIGinModule;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.export.AdvListPresenterExportControllerImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter.AdvListPresenterFilterControllerImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.listeditor.AdvListPresenterListEditorControllerImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.massoperation.AdvListMassOperationPresenterImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.massoperation.AdvListPresenterMassOperationControllerImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.massoperationlight.AdvListMassOperationLightGinModule;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.massoperationlight.AdvListMassOperationLightPresenterImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.search.AdvListPresenterSearchConfigControllerImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.search.AdvListPresenterSearchControllerImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.selection.AdvListPresenterSelectionControllerImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.selectlist.AdvListPresenterSelectListControllerImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.AdvListPresenterSettingsControllerImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.sort.AdvListPresenterSortControllerImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.ListFilterGinModule;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.ListFilterPresenter;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.search.SearchParamElementPresenter;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.search.SearchParamsPresenter;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.sort.ListSortElementPresenter;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.sort.ListSortPresenter;

/**
 * Модуль внедрения зависимостей для возможностей расширенного списка.
 * 
 * @param <R>
 *            контекст операций расширенного списка.
 */
public class AdvListFeaturesGinModule<R extends ObjectListContext, RR extends Context> extends AbstractGinModule
{
    /**
     * Holds injected providers, not controllers, so no controller is created while the map is
     * built; whoever reads the map decides when to call get.
     */
    public static class FeaturesMapProvider<R extends ObjectListContext, RR extends Context> implements
            Provider<Map<String, Provider<? extends AdvListPresenterController>>>
    {
        /**
         * The sort, filter, list editor, settings, selection, export, search and search config
         * controllers are each parameterized only by the list context type R.
         */
        @Inject
        private Provider<AdvListPresenterSortControllerImpl<R>> sortController;
        @Inject
        private Provider<AdvListPresenterFilterControllerImpl<R>> filterController;
        @Inject
        private Provider<AdvListPresenterListEditorControllerImpl<R>> listEditorController;
        @Inject
        private Provider<AdvListPresenterSettingsControllerImpl<R>> settingsController;
        /**
         * Both mass-operation entries use the same controller class, told apart by the presenter
         * type: the full presenter, which also takes the main context type RR, or the light one.
         */
        @Inject
        private Provider<AdvListPresenterMassOperationControllerImpl<AdvListMassOperationPresenterImpl<R, RR>, R>> massOperationController;
        @Inject
        private Provider<AdvListPresenterMassOperationControllerImpl<AdvListMassOperationLightPresenterImpl<R>, R>> massOperationLightController;
        @Inject
        private Provider<AdvListPresenterSelectionControllerImpl<R>> selectionController;
        @Inject
        private Provider<AdvListPresenterExportControllerImpl<R>> exportController;
        @Inject
        private Provider<AdvListPresenterSearchControllerImpl<R>> searchController;
        @Inject
        private Provider<AdvListPresenterSearchConfigControllerImpl<R>> searchConfogController;
        @Inject
        private Provider<AdvListPresenterSelectListControllerImpl<R>> selectListController;

        /**
         * A new map is built on each call, but the module binds the result as a singleton, so Gin
         * calls this once per injector.
         */
        @Override
        public Map<String, Provider<? extends AdvListPresenterController>> get()
        {
            Map<String, Provider<? extends AdvListPresenterController>> result = Maps.newHashMap();
            result.put("sort", sortController);
            result.put("filter", filterController);
            // Keys are the feature codes callers look up; the code columnEditor points to the list
            // editor controller.
            result.put("columnEditor", listEditorController);
            result.put("settings", settingsController);
            result.put("massOperation", massOperationController);
            result.put("massOperationLight", massOperationLightController);
            result.put("selection", selectionController);
            result.put("export", exportController);
            result.put("search", searchController);
            result.put("searchConfig", searchConfogController);
            result.put("selectList", selectListController);
            return result;
        }
    }

    /**
     * создаёт модуль
     * 
     * @param listContext тип контекста списка
     * @param context тип основного контекста
     * @return модуль 
     */
    public static <R extends ObjectListContext, RR extends Context> AdvListFeaturesGinModule<R, RR> create(Class<R> listContext, Class<RR> context)
    {
        // Goes through the private constructor, which starts with FeaturesMapProvider as the map
        // provider and no select-list override.
        return new AdvListFeaturesGinModule<R, RR>( listContext, context);
    }
    
    private final Class<R> listContext;
    private final Class<RR> context;
    private Class<? extends FeaturesMapProvider> featuresProvider;
    /**
     * Null keeps the default select-list controller binding in configure.
     */
    private TypeLiteral<? extends  AdvListPresenterSelectListControllerImpl<R>> selectListController = null;
    
    private AdvListFeaturesGinModule(Class<R> listContext, Class<RR> context)
    {
        super();
        this.listContext = listContext;
        this.context = context;
        featuresProvider = FeaturesMapProvider.class;
    }
    
    /**
     * The class given here replaces FeaturesMapProvider when configure builds the map binding.
     */
    public AdvListFeaturesGinModule<R, RR> setFeaturesProvider(Class<? extends FeaturesMapProvider> featuresProvider)
    {
        this.featuresProvider = featuresProvider;
        return this;
    }
    
    public AdvListFeaturesGinModule<R, RR> setSelectListController(TypeLiteral<? extends  AdvListPresenterSelectListControllerImpl<R>> selectListController)
    {
        this.selectListController = selectListController;
        return this;
    }
    
    @Override
    protected void configure()
    {
        install(new AdvListMassOperationLightGinModule());
        install(new ListFilterGinModule());
        install(new ObjectListMetainfoUIGinModule());
        
        // These bindings name no target, so Gin constructs the bound type itself.
        bind(Gin.typeLiteral(ListSortElementPresenter.class, listContext));
        bind(Gin.typeLiteral(ListSortPresenter.class, listContext));
        bind(Gin.typeLiteral(SearchParamElementPresenter.class, listContext));
        bind(Gin.typeLiteral(SearchParamsPresenter.class, listContext));
        bind(Gin.typeLiteral(ListFilterPresenter.class, listContext));
       
      // With no override, the select-list controller type is bound to itself; otherwise it is
      // linked to the subtype given through setSelectListController.
      if (selectListController == null)
        {
            bind(Gin.typeLiteral(AdvListPresenterSelectListControllerImpl.class, listContext));
        } 
        else 
        {
            bind(Gin.typeLiteral(AdvListPresenterSelectListControllerImpl.class, listContext)).to(selectListController);
        }
      
        
       // The anonymous TypeLiteral subclass keeps the map's generic type at runtime; the provider
       // key is made by Gin.typeLiteralWithOwner from this module class, featuresProvider,
       // listContext and context, so a subclass set by setFeaturesProvider is looked up with the
       // same type arguments.
       bind(new TypeLiteral<Map<String, Provider<? extends AdvListPresenterController>>>()
       {
       }).toProvider(Key.get(Gin.typeLiteralWithOwner(AdvListFeaturesGinModule.class, featuresProvider, listContext, context)))
                .in(Singleton.class);
    }
}
