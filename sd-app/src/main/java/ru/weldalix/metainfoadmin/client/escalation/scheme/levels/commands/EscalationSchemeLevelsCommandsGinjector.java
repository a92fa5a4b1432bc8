/*
 * Groups the factory interfaces for the level commands and ties them, through @GinModules, to the
 * module that implements them. The injector declares no accessor methods of its own. Each create
 * takes the scheme context and returns only the ClosureCommand interface type.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.commands;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;
import ru.weldalix.metainfoadmin.client.escalation.scheme.EscalationSchemeContext;

@GinModules(EscalationSchemeLevelsCommandsGinModule.class)
public interface EscalationSchemeLevelsCommandsGinjector extends Ginjector
{
    interface EscalationSchemeLevelsMoveCommandFactory
    {
        /**
         * moveDirection is passed through as an assisted constructor argument of the move command.
         */
        ClosureCommand<EscalationSchemeLevel> create(EscalationSchemeContext context, int moveDirection);
    }

    interface EscalationSchemeLevelsEditCommandFactory
    {
        ClosureCommand<EscalationSchemeLevel> create(EscalationSchemeContext context);
    }

    interface EscalationSchemeLevelsDeleteCommandFactory
    {
        ClosureCommand<EscalationSchemeLevel> create(EscalationSchemeContext context);
    }

    interface EscalationSchemeLevelsAddCommandFactory
    {
        ClosureCommand<EscalationSchemeContext> create(EscalationSchemeContext context);
    }
}
