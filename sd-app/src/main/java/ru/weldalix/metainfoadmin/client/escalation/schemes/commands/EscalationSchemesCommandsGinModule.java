/*
 * Sets up GIN assisted factories for the escalation scheme commands. Each factory is keyed by the
 * context type: the delete, edit or toggle context yields DeleteCommand, EditCommand or
 * ToggleCommand. A separate factory builds RefreshExecuteCallback to handle the delete reply.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.commands;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Модуль ГИНА для команд для списка escalation schemes
 */
public class EscalationSchemesCommandsGinModule extends AbstractGinModule
{
    /**
     * Коды команд для escalation schemes
     */
    public interface EscalationCommandCode 
    {
    	/**
    	 * ON and OFF equal the state strings that StateColumn and ToggleCommand compare against.
    	 */
    	String ON = "on";
    	String OFF = "off";
    	String EDIT = "edit";
        String DELETE = "delete";
    }
    

    protected void configure()
    {
        // Makes RefreshDeleteCommandCallbackFactory.create build a RefreshExecuteCallback from the
        // assisted dialog and delete context.
        install(new GinFactoryModuleBuilder()
            .implement(new TypeLiteral<AsyncCallback<SimpleResult<String>>>()
            {
            }, RefreshExecuteCallback.class)
            .build(EscalationSchemesCommandsGinjector.RefreshDeleteCommandCallbackFactory.class));

        // The type argument RefreshDeleteCommandCallbackFactory makes DeleteCommand inject the
        // factory bound above, so a successful delete ends in a refresh event.
        install(new GinFactoryModuleBuilder()
        .implement(new TypeLiteral<EscalationSchemeCommand<DeleteEscalationSchemeCommandContext>>()
        {
        }, new TypeLiteral<DeleteCommand<EscalationSchemesCommandsGinjector.RefreshDeleteCommandCallbackFactory>>()
        {
        })
        .build(new TypeLiteral<EscalationSchemeCommandFactory<DeleteEscalationSchemeCommandContext>>()
		{
		}));
        
        install(new GinFactoryModuleBuilder()
        .implement(new TypeLiteral<EscalationSchemeCommand<EditEscalationSchemeCommandContext>>()
        {
        }, EditCommand.class)
        .build(new TypeLiteral<EscalationSchemeCommandFactory<EditEscalationSchemeCommandContext>>()
        {
        }));
            
        install(new GinFactoryModuleBuilder()
        .implement(new TypeLiteral<EscalationSchemeCommand<ToggleEscalationSchemeCommandContext>>()
        {
        }, ToggleCommand.class)
        .build(new TypeLiteral<EscalationSchemeCommandFactory<ToggleEscalationSchemeCommandContext>>()
        {
        }));
    }
    

    /**
     * Фабрика команд для escalation scheme и их списка
     */
    public interface EscalationSchemeCommandFactory<C extends EscalationSchemeCommandContext>
    {
    	/**
    	 * The command constructor reads the container's value once and keeps it as its context.
    	 */
    	EscalationSchemeCommand<C> create(Container<C> contextContainer);
    }
    
}
