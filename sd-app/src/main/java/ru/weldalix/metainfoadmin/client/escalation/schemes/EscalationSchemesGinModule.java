/*
 * Wires the escalation schemes screen. One combined injector serves as the columns, commands and
 * forms injectors. The display and the presenter are bound, the schemes data provider gets an
 * explicit generic binding, and an assisted factory builds the add-scheme click handler.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes;

import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.common.DefaultAsyncDataProviderSimpleResult;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.metainfo.shared.dispatch2.GetEscalationSchemesAction;
import ru.weldalix.metainfoadmin.client.escalation.schemes.columns.EscalationSchemesColumnsGinjector;
import ru.weldalix.metainfoadmin.client.escalation.schemes.commands.EscalationSchemesCommandsGinjector;
import ru.weldalix.metainfoadmin.client.escalation.schemes.forms.EscalationSchemesFormsGinjector;

/**
 * Модуль для инжекции зависимостей для {@link EscalationSchemesPresenter}
 *
 */

public class EscalationSchemesGinModule extends AbstractGinModule
{
    /**
     * Фабрика для создания {@link AddSchemeClickHandler}
     */
    public interface AddSchemeClickHandlerFactory
    {
        /**
         * Возвращает инстанс {@link AddSchemeClickHandler}
         *
         * @param eventBus локальная шина событий
         * @return {@link AddSchemeClickHandler}
         */
        ClickHandler create(EventBus eventBus);
    }

    /*
     * (non-Javadoc)
     * @see com.google.gwt.inject.client.AbstractGinModule#configure()
     */
    @Override
    protected void configure()
    {
        // EscalationSchemesGinjector extends all three interfaces, so a request for any of them
        // gets that one combined injector as a singleton.
        bind(EscalationSchemesColumnsGinjector.class).to(EscalationSchemesGinjector.class).in(Singleton.class);
        bind(EscalationSchemesCommandsGinjector.class).to(EscalationSchemesGinjector.class).in(Singleton.class);
        bind(EscalationSchemesFormsGinjector.class).to(EscalationSchemesGinjector.class).in(Singleton.class);

        // This binding is unscoped, so each injection point gets a new
        // EscalationSchemesDisplayImpl.
        bind(EscalationSchemesDisplay.class).to(EscalationSchemesDisplayImpl.class);

        bind(EscalationSchemesPresenter.class);

        // A generic type can only be bound through a TypeLiteral. Left unscoped, each display gets
        // its own provider instance.
        bind(new TypeLiteral<DefaultAsyncDataProviderSimpleResult<EscalationScheme, GetEscalationSchemesAction>>()
        {
        });

        // The factory's create(eventBus) builds an AddSchemeClickHandler, passing the bus as its
        // assisted parameter and injecting the form factory.
        install(new GinFactoryModuleBuilder().implement(ClickHandler.class, AddSchemeClickHandler.class)
                .build(AddSchemeClickHandlerFactory.class));
    }
}
