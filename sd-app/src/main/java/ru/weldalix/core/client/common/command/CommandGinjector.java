/*
 * Declares the injector built from CommandGinModule, together with the factory interface that
 * module uses to create click handlers around a given command.
 */
package ru.weldalix.core.client.common.command;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;

import ru.weldalix.common.client.utils.ClosureCommand;

@GinModules({CommandGinModule.class})
public interface CommandGinjector extends Ginjector
{
    // command related types
    public interface CommandClickHandlerFactory<T extends AbstractCommandClickHandler<?>, C extends ClosureCommand<?>>
    {
        T create(C command);
    }
}
