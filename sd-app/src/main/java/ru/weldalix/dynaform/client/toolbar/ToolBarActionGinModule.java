/*
 * Builds the dependency bindings for one toolbar action class T, keyed by generic types
 * parameterized with T so several actions can be configured side by side. An instance is created
 * through create and adjusted with chained setters. configure binds an assisted factory for the
 * handler, another for the executor, a singleton ContextCheckers and a singleton ObjectChecker.
 * Where no setter was called, it uses defaults: an empty executor, the default empty check list
 * and a checker that accepts all objects.
 */
package ru.weldalix.dynaform.client.toolbar;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Key;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import java.lang.reflect.Type;

import ru.weldalix.core.client.content.toolbar.ActionHandlerProvider;
import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.dynaform.client.toolbar.executors.ActionExecutor;
import ru.weldalix.dynaform.client.toolbar.executors.ActionExecutorEmpty;
import ru.weldalix.dynaform.client.toolbar.executors.ActionExecutorProvider;

/**
 * Модуль биндингов обработчика, исполнителя и проверок для действия тулбара
 */
public class ToolBarActionGinModule<T extends ToolBarAction> extends AbstractGinModule
{
    public static final String OBJECT_ENABLED_CHECKER = "objectEnabledChecker";
    public static final String TOOLBAR_ACTION_NEED_RELOAD = "toolBarActionNeedReload";

    private final Class<T> clazz;
    /**
     * Unlike the executor, this has no default, so it must be given through setActionHandler.
     */
    private TypeLiteral<? extends DynaformActionHandler<T>> actionHandler;
    private TypeLiteral<? extends ActionExecutor<T>> actionExecutor;

    public static <T extends ToolBarAction> ToolBarActionGinModule<T> create(Class<T> clazz)
    {
        return new ToolBarActionGinModule<>(clazz);
    }

    /**
     * Null means ContextCheckers<T> itself, with its empty check list, is bound.
     */
    private TypeLiteral<? extends ContextCheckers<T>> contextCheckers = null;
    private TypeLiteral<? extends ObjectCheckerProvider<T>> objectCheckerProvider;
    /**
     * When set, this takes priority over objectCheckerProvider.
     */
    private TypeLiteral<? extends ObjectChecker<T>> objectChecker;

    private ToolBarActionGinModule(Class<T> clazz)
    {
        this.clazz = clazz;

        // Defaults are built from the runtime class, so for an action class A they are
        // ActionExecutorEmpty<A> and ObjectCheckerProvider<A>.
        actionExecutor = Gin.typeLiteral(ActionExecutorEmpty.class, Gin.type(clazz));
        objectCheckerProvider = Gin.typeLiteral(ObjectCheckerProvider.class, Gin.type(clazz));
    }

    /**
     * The Class overloads suit non-generic implementations; the TypeLiteral overloads also accept
     * generic ones.
     */
    public ToolBarActionGinModule<T> setActionExecutor(Class<? extends ActionExecutor<T>> actionExecutor)
    {
        this.actionExecutor = TypeLiteral.get(actionExecutor);
        return this;
    }

    public ToolBarActionGinModule<T> setActionExecutor(TypeLiteral<? extends ActionExecutor<T>> actionExecutor)
    {
        this.actionExecutor = actionExecutor;
        return this;
    }

    public ToolBarActionGinModule<T> setActionHandler(Class<? extends DynaformActionHandler<T>> actionHandler)
    {
        this.actionHandler = TypeLiteral.get(actionHandler);
        return this;
    }

    public ToolBarActionGinModule<T> setActionHandler(TypeLiteral<? extends DynaformActionHandler<T>> actionHandler)
    {
        this.actionHandler = actionHandler;
        return this;
    }

    public ToolBarActionGinModule<T> setContextCheckers(Class<? extends ContextCheckers<T>> contextEnabledCheckersProvider)
    {
        this.contextCheckers = TypeLiteral.get(contextEnabledCheckersProvider);
        return this;
    }

    public ToolBarActionGinModule<T> setContextCheckers(TypeLiteral<? extends ContextCheckers<T>> contextEnabledCheckersProvider)
    {
        this.contextCheckers = contextEnabledCheckersProvider;
        return this;
    }

    public ToolBarActionGinModule<T> setObjectChecker(TypeLiteral<? extends ObjectChecker<T>> objectChecker)
    {
        this.objectChecker = objectChecker;
        return this;
    }

    public ToolBarActionGinModule<T> setObjectCheckerProvider(Class<? extends ObjectCheckerProvider<T>> objectEnabledCheckerProvider)
    {
        this.objectCheckerProvider = TypeLiteral.get(objectEnabledCheckerProvider);
        return this;
    }

    public ToolBarActionGinModule<T> setObjectCheckerProvider(TypeLiteral<? extends ObjectCheckerProvider<T>> objectEnabledCheckerProvider)
    {
        this.objectCheckerProvider = objectEnabledCheckerProvider;
        return this;
    }

    @Override
    protected void configure()
    {
        // Binds the action class itself so handlers and checker providers can inject it as T.
        bind(clazz);

        Type classType = Gin.type(clazz);

        // The factory type is ActionHandlerProvider<DynaformActionHandler<T>>, and it creates the
        // configured handler class wherever DynaformActionHandler<T> is requested.
        TypeLiteral<ActionHandlerProvider<DynaformActionHandler<T>>> handlerProvider = Gin.typeLiteral(ActionHandlerProvider.class, Gin.typeLiteral(DynaformActionHandler.class,
                classType).getType());
        install(new GinFactoryModuleBuilder().implement(Gin.typeLiteral(DynaformActionHandler.class, classType), actionHandler).build(handlerProvider));
        // Same pattern for ActionExecutorProvider<T>, whose get(context) is called from
        // DynaformActionHandler.init.
        install(new GinFactoryModuleBuilder().implement(Gin.typeLiteral(ActionExecutor.class, classType), actionExecutor).build(
                Gin.typeLiteral(ActionExecutorProvider.class, classType)));
        if(contextCheckers == null)
        {
            // This is an untargeted binding, so ContextCheckers<T> itself is created and shared as
            // a singleton.
            bind(Gin.typeLiteral(ContextCheckers.class, classType)).in(Singleton.class);
        }
        else
        {
            bind(Gin.typeLiteral(ContextCheckers.class, classType)).to(contextCheckers).in(Singleton.class);
        }
        if(objectChecker != null)
        {
            bind(Gin.typeLiteral(ObjectChecker.class, classType)).to(objectChecker).in(Singleton.class);
        }
        else
        {
            // The provider key selects the default or a custom ObjectCheckerProvider, and the
            // checker it returns is kept as a singleton.
            bind(Gin.typeLiteral(ObjectChecker.class, classType)).toProvider(Key.get(objectCheckerProvider)).in(Singleton.class);
        }
    }
}
