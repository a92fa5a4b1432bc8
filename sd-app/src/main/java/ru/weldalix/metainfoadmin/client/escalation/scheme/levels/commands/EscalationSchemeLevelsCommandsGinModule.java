/*
 * Builds the assisted-injection factories for the four level commands. Each install maps one
 * factory interface from EscalationSchemeLevelsCommandsGinjector to a concrete command class, so
 * that factory's create returns that class behind the ClosureCommand type. The create parameters
 * fill the constructor's @Assisted parameters, and GIN supplies the rest.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.commands;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;
import ru.weldalix.metainfoadmin.client.escalation.scheme.EscalationSchemeContext;

public class EscalationSchemeLevelsCommandsGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // The empty anonymous subclass lets TypeLiteral keep the generic argument
        // ClosureCommand<EscalationSchemeContext>, which a plain class literal would erase.
        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<ClosureCommand<EscalationSchemeContext>>()
                {
                }, EscalationSchemeLevelsAddCommand.class)
                .build(EscalationSchemeLevelsCommandsGinjector.EscalationSchemeLevelsAddCommandFactory.class));
        // Edit, delete and move all return ClosureCommand<EscalationSchemeLevel>, so only the
        // separate factory interfaces tell these bindings apart.
        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<ClosureCommand<EscalationSchemeLevel>>()
                {
                }, EscalationSchemeLevelsEditCommand.class)
                .build(EscalationSchemeLevelsCommandsGinjector.EscalationSchemeLevelsEditCommandFactory.class));
        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<ClosureCommand<EscalationSchemeLevel>>()
                {
                }, EscalationSchemeLevelsDeleteCommand.class)
                .build(EscalationSchemeLevelsCommandsGinjector.EscalationSchemeLevelsDeleteCommandFactory.class));
        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<ClosureCommand<EscalationSchemeLevel>>()
                {
                }, EscalationSchemeLevelsMoveCommand.class)
                .build(EscalationSchemeLevelsCommandsGinjector.EscalationSchemeLevelsMoveCommandFactory.class));
    }
}
