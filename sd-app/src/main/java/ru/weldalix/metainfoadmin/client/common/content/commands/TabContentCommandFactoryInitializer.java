/*
 * Registers five tab-content command providers in the shared CommandFactory under fixed string
 * codes, so that other code can create these commands by code. Registration happens in the
 * constructor, so it takes effect as soon as the injector builds an instance.
 * TabContentCommandGinModule binds it as an eager singleton.
 */
package ru.weldalix.metainfoadmin.client.common.content.commands;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.forms.FormDisplay;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.metainfo.shared.ui.FlowContent;
import ru.weldalix.metainfo.shared.ui.Tab;
import ru.weldalix.metainfoadmin.client.common.content.tabbar.commands.EditTabListCommand;

public class TabContentCommandFactoryInitializer
{
    /**
     * Gin supplies every argument. The providers are the assisted-inject factories built in
     * TabContentCommandGinModule, so each generic type must match its binding there exactly or
     * injection fails.
     */
    @Inject
    public TabContentCommandFactoryInitializer(CommandFactory CommandFactory,
            CommandFactory.CommandProvider<AddContentCommand, TabContentCommandParam<FlowContent, Void>> addProvider,
            CommandFactory.CommandProvider<DeleteContentCommand, TabContentCommandParam<FlowContent, Void>> deleteProvider,
            CommandFactory.CommandProvider<EditContentCommand, TabContentCommandParam<FlowContent, Void>> editProvider,
            CommandFactory.CommandProvider<MoveTabContentCommand, CommandParam<FlowContent, Void>>  moveProvider,
            CommandFactory.CommandProvider<EditTabListCommand, TabContentCommandParam<FlowContent, Pair<List<Tab>, BasicPresenter<FormDisplay>>>> editTabListProvider)
    {
        // Inside this constructor, CommandFactory names the injected parameter rather than the
        // type, because Java resolves an ambiguous simple name to the variable first. Each
        // register call therefore goes to the injected instance.
        CommandFactory.register("addContent", addProvider);
        CommandFactory.register("deleteContent", deleteProvider);
        CommandFactory.register("editContent", editProvider);
        CommandFactory.register("moveTabContent", moveProvider);
        CommandFactory.register("editTabListContent", editTabListProvider);
    }
}
