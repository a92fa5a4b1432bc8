/*
 * GIN module that binds an assisted-inject factory for one ActionHandler implementation H.
 * Injecting ActionHandlerProvider<H> then yields a factory whose get(ActionToolContext) builds an
 * H.
 */
package ru.weldalix.core.client.content.toolbar;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;
import com.google.inject.util.Types;

import java.lang.reflect.Type;

import ru.weldalix.core.client.content.toolbar.actions.ActionHandler;

/**
 * GIN-модуль для регистрации имплементаций ActionHandler'а и его фабрики.
 */
public class ActionHandlerGinModule extends AbstractGinModule
{
    private final TypeLiteral<? extends ActionHandler> typeLiteral;

    public ActionHandlerGinModule(Class<? extends ActionHandler> actionHandlerClass)
    {
        this(TypeLiteral.get(actionHandlerClass));
    }

    /**
     * The TypeLiteral form allows generic handler types; the Class constructor delegates here.
     */
    public ActionHandlerGinModule(TypeLiteral<? extends ActionHandler> typeLiteral)
    {
        this.typeLiteral = typeLiteral;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void configure()
    {
        Class rawType = ActionHandlerProvider.class;
        // Builds the type ActionHandlerProvider<H> at runtime, because H is known only per module
        // instance. The factory built for that type implements ActionHandler with H.
        TypeLiteral<?> factoryTypeLiteral = TypeLiteral.get(Types.newParameterizedType(rawType,
                new Type[]{typeLiteral.getType()}));
        install(new GinFactoryModuleBuilder().implement(ActionHandler.class, typeLiteral).build(factoryTypeLiteral));
    }
}
