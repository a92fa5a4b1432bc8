/*
 * Registers the sort-direction toggle command with the shared command factory as a side effect of
 * construction. The GIN module binds this class as an eager singleton, so registration happens
 * when the injector starts.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.sort.listeditor;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.ui.ListEditor;

/**
 * Инициализация фабрики команд таблицы для редактора списка ListSortElement
 */
public class ListSortElementListEditorCommandFactoryInitializer
{
    @SuppressWarnings({"hiding", "boxing"})
    @Inject
    public ListSortElementListEditorCommandFactoryInitializer(CommandFactory factory,
            CommandFactory.CommandProvider<ListSortElementListEditorTitleCommand, CommandParam<ListEditor<?>, Void>> sortProvider)
    {
        // The constants map pairs the title column with this same command code, so that column's
        // command resolves to this provider.
        factory.register(ListSortElementListEditorCommandCode.TITLE, sortProvider);
    }
}
