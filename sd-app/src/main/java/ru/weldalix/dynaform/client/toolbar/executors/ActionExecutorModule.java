/*
 * Binds one named executor factory for each module instance. Each module pairs an action code with
 * an executor implementation type. configure registers a Gin assisted-injection factory for
 * ActionExecutorProvider under that code as the binding name. Callers look the provider up by the
 * code and call get with a context to obtain an executor.
 */
package ru.weldalix.dynaform.client.toolbar.executors;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

/**
 * Gin-модуль для объявления factory обработчиков.
 */
public class ActionExecutorModule extends AbstractGinModule
{
    private final String actionCode;
    private final TypeLiteral<? extends ActionExecutor> actionClass;

    public ActionExecutorModule(String actionCode, Class<? extends ActionExecutor> actionClass)
    {
        this.actionCode = actionCode;
        // The plain class is wrapped in a TypeLiteral so both constructors fill the same field.
        this.actionClass = TypeLiteral.get(actionClass);
    }

    /**
     * Конструктор нужен для того чтобы можно было использовать generic-типизованные экзекьюторы
     * @param actionCode код action
     * @param actionClass TypeLiteral с generic-типом
     */
    public ActionExecutorModule(String actionCode, TypeLiteral<? extends ActionExecutor> actionClass)
    {
        this.actionCode = actionCode;
        this.actionClass = actionClass;
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected void configure()
    {
        // The factory's ActionExecutor return type is implemented by the configured type, so the
        // named provider builds only that executor.
        install(new GinFactoryModuleBuilder().implement(ActionExecutor.class, actionClass)
            .build(Key.get(ActionExecutorProvider.class, Names.named(actionCode))));
    }

}
