/*
 * Registers the remove-row command provider under EditGridCommandCode.REMOVE_ROW when constructed.
 * EditGridGinModule binds it as an eager singleton, so registration happens when the injector is
 * created.
 */
package ru.weldalix.core.client.editgrid;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;

public class EditGridCommandFactoryInitializer
{
    @Inject
    public EditGridCommandFactoryInitializer(CommandFactory factory,
                                             CommandFactory.CommandProvider<RemoveEditGridRowCommand, CommandParam<EditGridPresenter, Void>> removeProvider)
    {
        factory.register(EditGridCommandCode.REMOVE_ROW, removeProvider);
    }
}
