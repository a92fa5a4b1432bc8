/*
 * Builds the bindings one content type needs: a singleton ContentFactoryInner for the
 * content/context pair, and optionally a ContentPresenter implementation for the same pair. The
 * static create call and the fluent setters only record types; configure turns them into bindings
 * when the module is installed, so the setters must be called before installation.
 */
package ru.weldalix.dynaform.client.content.factory;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import java.lang.reflect.Type;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.factory.ContentFactoryInner;
import ru.weldalix.core.client.content.factory.DefaultContentFactory;
import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Модуль для настройки type literal для создания ContentPresenter.
 *
 * @param <C> Content-класс, для которого создаем фабрику
 * @param <R> Тип контекста
 */
public class ContentFactoryGinModule<C extends Content, R extends DynaContext> extends AbstractGinModule
{
    /**
     * Type forms of the two classes, passed as type arguments to Gin.typeLiteral to key both
     * bindings and the default factory.
     */
    private final Type contentClass;
    private final Type contextClass;
    /**
     * Starts as DefaultContentFactory parameterized with the two classes; either setFactory
     * overload replaces it.
     */
    private TypeLiteral<? extends ContentFactoryInner<C, R>> factory;
    /**
     * Stays null unless setPresenter is called, in which case configure binds no ContentPresenter.
     */
    private TypeLiteral<? extends ContentPresenter<C, R>> presenter;

    public static <C extends Content, R extends DynaContext> ContentFactoryGinModule<C, R> create(
        Class<C> contentClass, Class<R> contextClass)
    {
        return new ContentFactoryGinModule<C, R>(contentClass, contextClass);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public ContentFactoryGinModule(Class<C> contentClass, Class<R> contextClass)
    {
        this.contentClass = TypeLiteral.get(contentClass).getType();
        this.contextClass = TypeLiteral.get(contextClass).getType();
        this.factory = Gin.typeLiteral(DefaultContentFactory.class, this.contentClass, this.contextClass);
    }

    /**
     * Указывает фабрку.
     */
    public ContentFactoryGinModule<C, R> setFactory(Class<? extends ContentFactoryInner<C, R>> factory)
    {
        return setFactory(TypeLiteral.get(factory));
    }

    /**
     * Указывает фабрку.
     */
    public ContentFactoryGinModule<C, R> setFactory(TypeLiteral<? extends ContentFactoryInner<C, R>> factory)
    {
        this.factory = factory;
        return this;
    }

    /**
     * Указывает способ получение презентера.
     */
    public ContentFactoryGinModule<C, R> setPresenter(Class<? extends ContentPresenter<C, R>> presenter)
    {
        this.presenter = (TypeLiteral<? extends ContentPresenter<C, R>>)TypeLiteral.get(presenter);
        return this;
    }

    public ContentFactoryGinModule<C, R> setPresenter(TypeLiteral<? extends ContentPresenter<C, R>> presenter)
    {
        this.presenter = presenter;
        return this;
    }

    /**
     * Метод для создания binding
     */
    @Override
    protected void configure()
    {
        // Without a presenter only the factory binding exists, as for content types that supply a
        // custom factory.
        if (presenter != null)
        {
            //noinspection unchecked
            bind(Gin.typeLiteral(ContentPresenter.class, contentClass, contextClass)).to(
                (TypeLiteral<? extends ContentPresenter<C, R>>)presenter);
        }
        // Singleton scope gives one factory instance per content/context pair for the whole
        // injector.
        bind(Gin.typeLiteral(ContentFactoryInner.class, contentClass, contextClass)).to(factory).in(Singleton.class);
    }
}
