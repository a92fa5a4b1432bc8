/*
 * Collects, for one content class, the Gin bindings that connect it to a content factory and,
 * optionally, a presenter, both typed for UIContext. A module comes from create or the constructor
 * and is adjusted through chained setters that return this. It is then installed. configure reads
 * the fields, so every setter must run before it.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.multibindings.GinMapBinder;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import java.lang.reflect.Type;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.factory.ContentFactoryInner;
import ru.weldalix.core.client.content.factory.DefaultContentFactory;
import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

/**
 * Gin-модуль для регистрации presenter, фабрик и т. п. для контента
 */
public class DynadminContentGinModule<T extends Content> extends AbstractGinModule
{
    /**
     * UIContext as a Type. It is the second type argument of every ContentPresenter and
     * ContentFactoryInner key built here.
     */
    private static final Type CONTEXT = TypeLiteral.get(UIContext.class).getType();

    /**
     * The raw class keys the shared factory map, while clazz holds the same class as a Type for
     * building parameterized keys.
     */
    protected final Class<T> clazzRaw;
    protected final Type clazz;
    private TypeLiteral<? extends ContentFactoryInner<T, UIContext>> factory;
    private TypeLiteral<? extends ContentPresenter<T, UIContext>> presenter;

    public static <T extends Content> DynadminContentGinModule<T> create(Class<T> clazz)
    {
        return new DynadminContentGinModule<T>(clazz);
    }

    public DynadminContentGinModule(Class<T> clazz)
    {
        this.clazzRaw = clazz;
        this.clazz = TypeLiteral.get(clazz).getType();

        // This is the default factory until either setFactory call replaces it.
        factory = Gin.typeLiteral(DefaultContentFactory.class, this.clazz, CONTEXT);
    }

    public DynadminContentGinModule<T> setFactory(Class<? extends ContentFactoryInner<T, UIContext>> factory)
    {
        this.factory = TypeLiteral.get(factory);
        return this;
    }

    public DynadminContentGinModule<T> setFactory(TypeLiteral<? extends ContentFactoryInner<T, UIContext>> factory)
    {
        this.factory = factory;
        return this;
    }

    public DynadminContentGinModule<T> setPresenter(Class<? extends ContentPresenter<T, UIContext>> presenter)
    {
        this.presenter = TypeLiteral.get(presenter);
        return this;
    }

    public DynadminContentGinModule<T> setPresenter(TypeLiteral<? extends ContentPresenter<T, UIContext>> presenter)
    {
        this.presenter = presenter;
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void configure()
    {
        // If setPresenter was never called, no ContentPresenter key is bound for this content
        // type.
        if (presenter != null)
        {
            // binding presenter
            bind(Gin.typeLiteral(ContentPresenter.class, clazz, CONTEXT)).to(presenter);
        }
        // binding factory
        bind(Gin.typeLiteral(ContentFactoryInner.class, clazz, CONTEXT)).to(factory).in(Singleton.class);
        // Map binder contributions with the same key and value types merge, so each installed
        // module adds one entry to a single map from content class to factory.
        GinMapBinder<Class, ContentFactoryInner> mapBinder = GinMapBinder.newMapBinder(binder(), Class.class,
                ContentFactoryInner.class);
        // The entry targets the singleton ContentFactoryInner key bound above rather than the
        // implementation, so map lookups and direct injection share that one factory instance.
        mapBinder.addBinding(clazzRaw).to(Gin.typeLiteral(ContentFactoryInner.class, clazz, CONTEXT));
    }
}
