/*
 * Gin configuration for the tab-content commands. It forces eager creation of
 * TabContentCommandFactoryInitializer and generates the five command providers that the
 * initializer's constructor asks for. Each install uses GinFactoryModuleBuilder to turn a
 * CommandProvider type into an assisted-inject factory, and the factory's ClosureCommand result is
 * built as the named concrete command class. The TypeLiteral generic arguments are the binding
 * keys, so they must stay identical to the initializer's constructor parameter types.
 */
package ru.weldalix.metainfoadmin.client.common.content.commands;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import java.util.List;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.forms.FormDisplay;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.metainfo.shared.ui.FlowContent;
import ru.weldalix.metainfo.shared.ui.Tab;
import ru.weldalix.metainfoadmin.client.common.content.tabbar.commands.EditTabListCommand;

public class TabContentCommandGinModule extends AbstractGinModule
{
    /**
     * @see com.google.gwt.inject.client.AbstractGinModule#configure()
     */
    @Override
    protected void configure()
    {
        // The eager singleton makes the constructor, and with it the command registration, run
        // when the injector is created. Without it, registration would run only if something
        // injected the initializer.
        bind(TabContentCommandFactoryInitializer.class).asEagerSingleton();
        // An anonymous TypeLiteral subclass captures the full generic type, which a plain class
        // literal cannot express. implement maps the factory's ClosureCommand return type to
        // AddContentCommand.
        install(new GinFactoryModuleBuilder()
                .implement(ClosureCommand.class, AddContentCommand.class)
                .build(
                        new TypeLiteral<CommandFactory.CommandProvider<AddContentCommand, TabContentCommandParam<FlowContent, Void>>>()
                        {
                        }));
        install(new GinFactoryModuleBuilder()
                .implement(ClosureCommand.class, DeleteContentCommand.class)
                .build(
                        new TypeLiteral<CommandFactory.CommandProvider<DeleteContentCommand,  TabContentCommandParam<FlowContent, Void>>>()
                        {
                        }));
        install(new GinFactoryModuleBuilder()
                .implement(ClosureCommand.class, EditContentCommand.class)
                .build(
                        new TypeLiteral<CommandFactory.CommandProvider<EditContentCommand,  TabContentCommandParam<FlowContent, Void>>>()
                        {
                        }));
        // Unlike the other four, this provider's parameter type is the plain CommandParam, which
        // matches the move provider the initializer requests.
        install(new GinFactoryModuleBuilder()
            .implement(ClosureCommand.class, MoveTabContentCommand.class)
            .build(
                    new TypeLiteral<CommandFactory.CommandProvider<MoveTabContentCommand, CommandParam<FlowContent, Void>>>()
                    {
                    }));
        // This command's callback type is a pair of a tab list and a form presenter, the same
        // shape EditTabListPresenter passes to its refresh callback on apply.
        install(new GinFactoryModuleBuilder()
                .implement(ClosureCommand.class, EditTabListCommand.class)
                .build(
                        new TypeLiteral<CommandFactory.CommandProvider<EditTabListCommand, TabContentCommandParam<FlowContent, Pair<List<Tab>,BasicPresenter<FormDisplay>>>>>()
                        {
                        }));
    }

}
