/*
 * Registers the five tab-list editor commands in the CommandFactory under the codes from
 * EditTabListCommandCode, one code per command: caption edit, caption save, delete, move up and
 * move down. Every provider takes a CommandParam over a ListEditor and produces no result value.
 */
package ru.weldalix.metainfoadmin.client.common.content.tabbar;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.ui.ListEditor;
import ru.weldalix.metainfoadmin.client.common.content.tabbar.commands.EditTabCaptionCommand;
import ru.weldalix.metainfoadmin.client.common.content.tabbar.commands.EditTabListDeleteCommand;
import ru.weldalix.metainfoadmin.client.common.content.tabbar.commands.EditTabListMoveDownCommand;
import ru.weldalix.metainfoadmin.client.common.content.tabbar.commands.EditTabListMoveUpCommand;
import ru.weldalix.metainfoadmin.client.common.content.tabbar.commands.SaveTabCaptionCommand;

public class EditTabListCommandFactoryInitializer
{
    /**
     * Registration is a side effect of construction, so these codes resolve only after the
     * injector has created this class. EditTabListConstants maps the table column codes to these
     * same command codes.
     */
    @Inject
    public EditTabListCommandFactoryInitializer(CommandFactory commandFactory,
            CommandFactory.CommandProvider<EditTabCaptionCommand, CommandParam<ListEditor<?>, Void>> editTabCaptionProvider,
            CommandFactory.CommandProvider<SaveTabCaptionCommand, CommandParam<ListEditor<?>, Void>> saveTabCaptionProvider,
            CommandFactory.CommandProvider<EditTabListDeleteCommand, CommandParam<ListEditor<?>, Void>> deleteTabProvider,
            CommandFactory.CommandProvider<EditTabListMoveUpCommand, CommandParam<ListEditor<?>, Void>> moveUpProvider,
            CommandFactory.CommandProvider<EditTabListMoveDownCommand, CommandParam<ListEditor<?>, Void>> moveDownProvider)
    {
        commandFactory.register(EditTabListCommandCode.EDIT, editTabCaptionProvider);
        commandFactory.register(EditTabListCommandCode.SAVE, saveTabCaptionProvider);
        commandFactory.register(EditTabListCommandCode.DELETE, deleteTabProvider);
        commandFactory.register(EditTabListCommandCode.MOVE_UP, moveUpProvider);
        commandFactory.register(EditTabListCommandCode.MOVE_DOWN, moveDownProvider);
    }
}
