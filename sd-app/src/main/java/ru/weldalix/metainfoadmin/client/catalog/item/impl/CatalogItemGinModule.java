/*
 * Configures Gin bindings for one catalog item context type C: an assisted-inject factory that
 * builds the info and content presenters and the context itself, plus a singleton
 * property-description provider for C. Instances come from create, which fixes the context class
 * and a default provider, and are then adjusted with fluent setters that each return the same
 * module. setSubPresenters has to run before the module is installed, because configure reads the
 * three sub-presenter literals it stores and nothing else assigns them.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemContentDisplay;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemContentPresenter;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemInfoPresenter;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemsGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.components.CatalogItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.components.CatalogItemInfoPropertyDescProvider;
import ru.weldalix.metainfoadmin.client.catalog.item.components.CatalogItemInfoPropertyDescProviderWithColorAndIcon;

/**
 * @param <C> catalog item context type
 */
public class CatalogItemGinModule<C extends CatalogItemContext> extends AbstractGinModule
{
    private TypeLiteral<? extends CatalogItemInfoPresenter<C>> infoPresenter;
    private TypeLiteral<? extends CatalogItemContentPresenter<C, ? extends CatalogItemContentDisplay>> contentPresenter;
    private TypeLiteral<CatalogItemsGinModule.CatalogItemSubPresenterFactory<C>> subPresenterFactory;
    private TypeLiteral<? extends CatalogItemInfoPropertyDescProvider<C>> infoPropertyDescProvider;
    /**
     * Serves both as the type the factory produces and as the type argument that keys the provider
     * binding, so each context class gets its own separate set of bindings.
     */
    private final Class<C> context;

    public static <C extends CatalogItemContext> CatalogItemGinModule<C> create(Class<C> context)
    {
        return new CatalogItemGinModule<C>(context);
    }

    private CatalogItemGinModule(Class<C> context)
    {
        this.context = context;
        // Default provider, parameterised by the context class; it is kept unless one of the
        // setInfoPropertyDescProvider overloads replaces it.
        infoPropertyDescProvider = Gin.typeLiteral(CatalogItemInfoPropertyDescProviderWithColorAndIcon.class, context);
    }

    public CatalogItemGinModule<C> setInfoPropertyDescProvider(Class<? extends CatalogItemInfoPropertyDescProvider<C>> infoPropertyDescProvider)
    {
        // Wraps the raw class in a TypeLiteral, so both overloads end up in the same field; when
        // both are called, the last call wins.
        this.infoPropertyDescProvider = TypeLiteral.get(infoPropertyDescProvider);
        return this;
    }

    public CatalogItemGinModule<C> setInfoPropertyDescProvider(TypeLiteral<? extends CatalogItemInfoPropertyDescProvider<C>> infoPropertyDescProvider)
    {
        this.infoPropertyDescProvider = infoPropertyDescProvider;
        return this;
    }

    public CatalogItemGinModule<C> setSubPresenters(TypeLiteral<? extends CatalogItemInfoPresenter<C>> infoPresenter, TypeLiteral<? extends CatalogItemContentPresenter<C, ? extends CatalogItemContentDisplay>> contentPresenter, TypeLiteral<CatalogItemsGinModule.CatalogItemSubPresenterFactory<C>> subPresenterFactory)
    {
        this.infoPresenter = infoPresenter;
        this.contentPresenter = contentPresenter;
        this.subPresenterFactory = subPresenterFactory;
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void configure()
    {
        // Factory methods returning Presenter are told apart by the two names and map to
        // infoPresenter and contentPresenter; factory methods returning the context type build the
        // context class itself.
        install(new GinFactoryModuleBuilder()
            .implement(Presenter.class, Names.named("catalogItemInfoPresenter"), infoPresenter)
            .implement(Presenter.class, Names.named("catalogItemContentPresenter"), contentPresenter)
            .implement(context, context)
            .build(subPresenterFactory));
        // Binds the provider interface parameterised by C, so each context type resolves to its
        // own single shared provider instance.
        bind(Gin.typeLiteral(CatalogItemInfoPropertyDescProvider.class, context)).
            to(infoPropertyDescProvider).in(Singleton.class);
    }
}
