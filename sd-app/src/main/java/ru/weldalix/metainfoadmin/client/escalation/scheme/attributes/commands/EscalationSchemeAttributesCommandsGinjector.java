/*
 * Declares the factory types that this tab's delete setup needs, and builds them from its commands
 * module.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.attributes.commands;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;

import ru.weldalix.core.shared.Container;
import ru.weldalix.metainfoadmin.client.escalation.schemes.commands.DeleteEscalationSchemeCommandContext;
import ru.weldalix.metainfoadmin.client.escalation.schemes.commands.EscalationSchemeCommand;
import ru.weldalix.metainfoadmin.client.escalation.schemes.commands.EscalationSchemesCommandsGinjector;

@GinModules(EscalationSchemeAttributesCommandsGinModule.class)
public interface EscalationSchemeAttributesCommandsGinjector extends Ginjector
{
    /**
     * Adds no methods. It exists as a separate type, so that only this tab's callback binding
     * applies to it.
     */
    interface ChangePlaceExecuteCallbackFactory extends EscalationSchemesCommandsGinjector.DeleteCommandCallbackFactory
    {
    }

    /**
     * Фабрика создания команды удаления схемы
     */
    interface DeleteEscalationSchemeCommandFactory
    {
        /**
         * Wraps the context in a Container. The result is the DeleteCommand set up in the commands
         * module.
         */
        @SuppressWarnings({"javadoc"})
        EscalationSchemeCommand<DeleteEscalationSchemeCommandContext> create(
                Container<DeleteEscalationSchemeCommandContext> commandContext);
    }
}
