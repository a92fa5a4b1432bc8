/*
 * Registers the delete, move-down and move-up command providers in the shared CommandFactory under
 * the ListEditorCommandCode keys. The work happens in the constructor, so registration takes
 * effect when the instance is created, which the Gin module does eagerly.
 */
package ru.weldalix.core.client.listeditor.commands;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.ui.ListEditor;

public class ListEditorCommandFactoryInitializer
{
    @Inject
    public ListEditorCommandFactoryInitializer(CommandFactory factory,
                    CommandFactory.CommandProvider<ListEditorDeleteCommand, CommandParam<ListEditor<?>, Void>> deleteProvider,
                    CommandFactory.CommandProvider<ListEditorMoveDownCommand, CommandParam<ListEditor<?>, Void>> downProvider,
                    CommandFactory.CommandProvider<ListEditorMoveUpCommand, CommandParam<ListEditor<?>, Void>> upProvider)
    {
        factory.register(ListEditorCommandCode.DELETE, deleteProvider);
        factory.register(ListEditorCommandCode.MOVE_DOWN, downProvider);
        factory.register(ListEditorCommandCode.MOVE_UP, upProvider);
    }
}
