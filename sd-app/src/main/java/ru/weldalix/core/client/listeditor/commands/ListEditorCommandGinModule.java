/*
 * Wires the list-editor commands into Gin. It builds the factory initializer eagerly, so the
 * commands are registered at injector start-up, and installs one assisted-inject factory per
 * command.
 */
package ru.weldalix.core.client.listeditor.commands;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.ui.ListEditor;

public class ListEditorCommandGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // Without eager creation the initializer would be built only when something injects it,
        // and the codes would stay unregistered until then.
        bind(ListEditorCommandFactoryInitializer.class).asEagerSingleton();
        // Each factory builds its command from the assisted CommandParam, with ClosureCommand
        // implemented by the concrete command class.
        install(new GinFactoryModuleBuilder()
                .implement(ClosureCommand.class, ListEditorDeleteCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<ListEditorDeleteCommand, CommandParam<ListEditor<?>, Void>>>()
                {
                }));
        install(new GinFactoryModuleBuilder()
                .implement(ClosureCommand.class, ListEditorMoveDownCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<ListEditorMoveDownCommand, CommandParam<ListEditor<?>, Void>>>()
                {
                }));
        install(new GinFactoryModuleBuilder()
                .implement(ClosureCommand.class, ListEditorMoveUpCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<ListEditorMoveUpCommand, CommandParam<ListEditor<?>, Void>>>()
                {
                }));

    }
}
