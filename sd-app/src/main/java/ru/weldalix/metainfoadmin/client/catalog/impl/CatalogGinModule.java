/*
 * Builds a GIN module that binds the catalog extension points for one catalog context type C. The
 * static factory creates the module with a default implementation type for each point, and fluent
 * setters replace any of them. configure later turns the stored type literals into bindings whose
 * keys are the generic interfaces with C as their type argument. It installs an assisted factory
 * for the info and content sub-presenters and a sort handler factory, then binds the providers,
 * constants and property descriptions. The setters only change fields, so they must be called
 * before the module is installed.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Key;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import java.lang.reflect.Type;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.metainfoadmin.client.catalog.CatalogContentPresenter;
import ru.weldalix.metainfoadmin.client.catalog.CatalogContext;
import ru.weldalix.metainfoadmin.client.catalog.CatalogInfoPresenter;
import ru.weldalix.metainfoadmin.client.catalog.CatalogInfoPresenterImpl;
import ru.weldalix.metainfoadmin.client.catalog.CatalogSubPresenterFactory;
import ru.weldalix.metainfoadmin.client.catalog.buttons.CatalogButtonsProvider;
import ru.weldalix.metainfoadmin.client.catalog.buttons.CatalogButtonsProviderImpl;
import ru.weldalix.metainfoadmin.client.catalog.components.CatalogConstants;
import ru.weldalix.metainfoadmin.client.catalog.components.CatalogContentColumnsProvider;
import ru.weldalix.metainfoadmin.client.catalog.components.CatalogContentColumnsProviderImpl;
import ru.weldalix.metainfoadmin.client.catalog.components.CatalogContentCriteriaProvider;
import ru.weldalix.metainfoadmin.client.catalog.components.CatalogContentCriteriaProviderImpl;
import ru.weldalix.metainfoadmin.client.catalog.components.CatalogContentDataProvider;
import ru.weldalix.metainfoadmin.client.catalog.components.CatalogContentDataProviderImpl;
import ru.weldalix.metainfoadmin.client.catalog.components.CatalogContentSortHandler;
import ru.weldalix.metainfoadmin.client.catalog.components.CatalogContentSortHandlerFactory;
import ru.weldalix.metainfoadmin.client.catalog.components.CatalogInfoPropertyDescProvider;
import ru.weldalix.metainfoadmin.client.catalog.components.SortableColumns;
import ru.weldalix.metainfoadmin.client.catalog.components.SortableColumnsProvider;

/**
 * Иньектор для расширений справочника
 *
 * @param <C>
 *            контекст справочника
 */
public class CatalogGinModule<C extends CatalogContext> extends AbstractGinModule
{
    /**
     * Exposes the private constructor so callers can chain setters off a module that already holds
     * every default. C is inferred from the class literal, so create(FolderContext.class) yields a
     * module whose keys all carry FolderContext as their type argument.
     */
    static public <C extends CatalogContext> CatalogGinModule<C> create(Class<C> contextClass)
    {
        return new CatalogGinModule<C>(contextClass);
    }

    /**
     * Kept as a Class for the assisted factory, which uses it both as the created type and as its
     * implementation.
     */
    private final Class<C> contextClass;

    /**
     * The same context as a reflective Type, used as the type argument whenever the constructor or
     * configure builds a parameterised key or target.
     */
    private final Type contextType;

    /**
     * Each of the nine fields from here on holds the implementation type for one extension point.
     * It starts as the constructor's default and is replaced by its setter.
     */
    private TypeLiteral<? extends CatalogButtonsProvider<C>> buttonsProvider;

    private TypeLiteral<? extends CatalogConstants<C>> catalogConstants;

    private TypeLiteral<? extends CatalogContentColumnsProvider<C>> contentColumnsProvider;

    private TypeLiteral<? extends CatalogContentCriteriaProvider<C>> contentCriteriaProvider;

    private TypeLiteral<? extends CatalogContentDataProvider<C>> contentDataProvider;

    private TypeLiteral<? extends CatalogInfoPresenter<C>> catalogInfoPresenter;

    private TypeLiteral<? extends CatalogContentPresenter<C>> catalogContentPresenter;

    private TypeLiteral<? extends CatalogInfoPropertyDescProvider<C>> infoPropertyDescProvider;

    private TypeLiteral<? extends Provider<SortableColumns<C>>> sortableColumnsProvider;

    private CatalogGinModule(Class<C> contextClass)
    {
        this.contextClass = contextClass;
        this.contextType = TypeLiteral.get(contextClass).getType();
        // This module provides default bindings for module elements
        buttonsProvider = Gin.typeLiteral(CatalogButtonsProviderImpl.class, contextType);
        // No default target: while this stays null, configure binds the CatalogConstants key
        // untargeted as a singleton, so the injector resolves that type itself.
        catalogConstants = null;
        contentColumnsProvider = Gin.typeLiteral(CatalogContentColumnsProviderImpl.class, contextType);
        contentCriteriaProvider = Gin.typeLiteral(CatalogContentCriteriaProviderImpl.class, contextType);
        contentDataProvider = Gin.typeLiteral(CatalogContentDataProviderImpl.class, contextType);
        catalogInfoPresenter = Gin.typeLiteral(CatalogInfoPresenterImpl.class, contextType);
        // Unlike the other defaults, the content presenter defaults to the interface type itself
        // rather than an Impl class. The factory's content-presenter target therefore equals its
        // key unless a setter replaces it.
        catalogContentPresenter = Gin.typeLiteral(CatalogContentPresenter.class, contextType);
        // Null here also leads to an untargeted singleton binding in configure.
        infoPropertyDescProvider = null;
        // The target is a provider class, so configure binds SortableColumns through it with
        // toProvider rather than to.
        sortableColumnsProvider = Gin.typeLiteral(SortableColumnsProvider.class, contextType);
    }

    /**
     * Like every setter below, it only overwrites its field and returns this so calls can be
     * chained. The value takes effect only when configure reads it.
     */
    public CatalogGinModule<C> setButtonsProvider(
            TypeLiteral<? extends CatalogButtonsProvider<C>> buttonsProvider)
    {
        this.buttonsProvider = buttonsProvider;
        return this;
    }

    public CatalogGinModule<C> setCatalogConstants(
            TypeLiteral<? extends CatalogConstants<C>> catalogConstants)
    {
        this.catalogConstants = catalogConstants;
        return this;
    }

    public CatalogGinModule<C> setContentColumnsProvider(
            TypeLiteral<? extends CatalogContentColumnsProvider<C>> contentColumnsProvider)
    {
        this.contentColumnsProvider = contentColumnsProvider;
        return this;
    }

    public CatalogGinModule<C> setContentCriteriaProvider(
            TypeLiteral<? extends CatalogContentCriteriaProvider<C>> contentCriteriaProvider)
    {
        this.contentCriteriaProvider = contentCriteriaProvider;
        return this;
    }

    public CatalogGinModule<C> setContentDataProvider(
            TypeLiteral<? extends CatalogContentDataProvider<C>> contentDataProvider)
    {
        this.contentDataProvider = contentDataProvider;
        return this;
    }

    public CatalogGinModule<C> setContentPresenter(
            TypeLiteral<? extends CatalogContentPresenter<C>> catalogContentPresenter)
    {
        this.catalogContentPresenter = catalogContentPresenter;
        return this;
    }

    public CatalogGinModule<C> setInfoPresenter(
            TypeLiteral<? extends CatalogInfoPresenter<C>> catalogInfoPresenter)
    {
        this.catalogInfoPresenter = catalogInfoPresenter;
        return this;
    }

    public CatalogGinModule<C> setInfoPropertyDescProvider(
            TypeLiteral<? extends CatalogInfoPropertyDescProvider<C>> infoPropertyDescProvider)
    {
        this.infoPropertyDescProvider = infoPropertyDescProvider;
        return this;
    }

    public CatalogGinModule<C> setSortableColumnsProvider(
            TypeLiteral<? extends Provider<SortableColumns<C>>> sortableColumnsProvider)
    {
        this.sortableColumnsProvider = sortableColumnsProvider;
        return this;
    }

    /**
     * The raw casts let the wildcard-typed fields serve as targets for keys whose generic type is
     * assembled from contextType at runtime. The compiler cannot check that match, hence the
     * suppressed warnings.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    protected void configure()
    {
        // Generates the CatalogSubPresenterFactory<C> implementation. Factory methods returning
        // CatalogInfoPresenter<C>, CatalogContentPresenter<C> or C then build the configured
        // implementation types.
        install(new GinFactoryModuleBuilder()
                .implement(Gin.typeLiteral(CatalogInfoPresenter.class, contextType), catalogInfoPresenter)
                .implement(Gin.typeLiteral(CatalogContentPresenter.class, contextType), catalogContentPresenter)
                .implement(contextClass, contextClass)
                .build(Gin.typeLiteral(CatalogSubPresenterFactory.class, contextType)));
        // Installs the module that Gin.install builds for this context's sort handler factory,
        // passing the CatalogContentSortHandler<C> literal as both its second and third argument.
        install(Gin.install(Gin.typeLiteral(CatalogContentSortHandlerFactory.class, contextType),
                Gin.typeLiteral(CatalogContentSortHandler.class, contextType),
                Gin.typeLiteral(CatalogContentSortHandler.class, contextType)));

        // This module binds elements for another modules
        bind(Gin.typeLiteral(SortableColumns.class, contextType))
                .toProvider(Key.get((TypeLiteral)sortableColumnsProvider));
        // Binds the three content components and the buttons provider to whatever targets the
        // fields hold. For example, the FolderContext module maps
        // CatalogContentDataProvider<FolderContext> to FolderContentDataProvider.
        bind(Gin.typeLiteral(CatalogContentCriteriaProvider.class, contextType)).to((TypeLiteral)contentCriteriaProvider);
        bind(Gin.typeLiteral(CatalogContentColumnsProvider.class, contextType)).to((TypeLiteral)contentColumnsProvider);
        bind(Gin.typeLiteral(CatalogContentDataProvider.class, contextType)).to((TypeLiteral)contentDataProvider);
        bind(Gin.typeLiteral(CatalogButtonsProvider.class, contextType)).to((TypeLiteral)buttonsProvider);
        // With no target set, the key itself is bound as a singleton, so the injector resolves it
        // directly. With a target, the chosen type is used, also as a singleton. Either way one
        // instance per injector serves this context.
        if (infoPropertyDescProvider == null)
            bind(Gin.typeLiteral(CatalogInfoPropertyDescProvider.class, contextType)).in(Singleton.class);
        else
            bind(Gin.typeLiteral(CatalogInfoPropertyDescProvider.class, contextType)).to(
                    (TypeLiteral)infoPropertyDescProvider).in(Singleton.class);

        // Same choice for the catalog constants; of the contexts registered in this package, only
        // ValueMapContext sets a target.
        if (catalogConstants == null)
            bind(Gin.typeLiteral(CatalogConstants.class, contextType)).in(Singleton.class);
        else
            bind(Gin.typeLiteral(CatalogConstants.class, contextType)).to((TypeLiteral)catalogConstants).in(
                    Singleton.class);
    }
}
