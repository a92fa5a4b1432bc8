/*
 * Wires the edit grid. EditGridDisplay resolves to EditGridDisplayImpl, and the command
 * initializer is created eagerly, so REMOVE_ROW is registered with the CommandFactory at startup.
 * An assisted-inject factory builds RemoveEditGridRowCommand as the ClosureCommand behind the
 * CommandProvider the initializer receives.
 */
package ru.weldalix.core.client.editgrid;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactory;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactoryImpl;

public class EditGridGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        bind(EditGridPresenter.class);
        bind(EditGridDisplay.class).to(EditGridDisplayImpl.class);
        bind(EditGridCommandFactoryInitializer.class).asEagerSingleton();
        // Anonymous TypeLiteral subclasses keep the generic type, so
        // MultiImageFactory<EditGridPresenter> maps to the implementation for the same presenter
        // type.
        bind(new TypeLiteral<MultiImageFactory<EditGridPresenter>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<EditGridPresenter>>()
        {
        });

        install(new GinFactoryModuleBuilder()
                .implement(ClosureCommand.class, RemoveEditGridRowCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<RemoveEditGridRowCommand, CommandParam<EditGridPresenter, Void>>>(){}));

    }
}
