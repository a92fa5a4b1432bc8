/*
 * Creates the assisted-inject factories used when a scheme is deleted from its properties tab. The
 * callback factory creates ChangePlaceExecuteCallback as the deletion's async callback. The delete
 * command factory creates a DeleteCommand whose type parameter names that callback factory, which
 * ties deletion from this tab to the callback that leaves the page.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.attributes.commands;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfoadmin.client.escalation.schemes.commands.DeleteCommand;
import ru.weldalix.metainfoadmin.client.escalation.schemes.commands.DeleteEscalationSchemeCommandContext;
import ru.weldalix.metainfoadmin.client.escalation.schemes.commands.EscalationSchemeCommand;

@SuppressWarnings("nls")
public class EscalationSchemeAttributesCommandsGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        install(new GinFactoryModuleBuilder().implement(new TypeLiteral<AsyncCallback<SimpleResult<String>>>()
        {
        }, ChangePlaceExecuteCallback.class)
                .build(EscalationSchemeAttributesCommandsGinjector.ChangePlaceExecuteCallbackFactory.class));

        // Настройка удаления схемы эскалации
        install(new GinFactoryModuleBuilder().implement(
                new TypeLiteral<EscalationSchemeCommand<DeleteEscalationSchemeCommandContext>>()
                {
                }, new TypeLiteral<DeleteCommand<EscalationSchemeAttributesCommandsGinjector.ChangePlaceExecuteCallbackFactory>>()
                {
                }).build(EscalationSchemeAttributesCommandsGinjector.DeleteEscalationSchemeCommandFactory.class));
    }
}
