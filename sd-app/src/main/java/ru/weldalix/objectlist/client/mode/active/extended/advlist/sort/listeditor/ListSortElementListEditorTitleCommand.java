/*
 * Toggles the sort direction of the element in the clicked row, then reports success through the
 * callback in the command parameter. The row is found by the string key carried in the cell
 * preview event. That key is looked up in the current values of the editor model, which arrives by
 * assisted injection.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.sort.listeditor;

import com.google.gwt.view.client.CellPreviewEvent;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.listeditor.commands.AbstractListEditorCommand;
import ru.weldalix.core.client.listeditor.commands.ListEditorCommand;
import ru.weldalix.metainfo.shared.ui.ListEditor;
import ru.weldalix.metainfo.shared.ui.ListSortElement;

/**
 * Команда для редактирования порядка сортировки. Устанавливает сортировку по возрастанию, если ранее она была по
 * убыванию и наоборот
 */
public class ListSortElementListEditorTitleCommand extends AbstractListEditorCommand implements ListEditorCommand
{
    /**
     * Конструктор
     */
    @Inject
    public ListSortElementListEditorTitleCommand(@Assisted
    CommandParam<ListEditor<?>, Void> paramModel)
    {
        // The base command keeps the editor model that execute reads as model.
        super(paramModel);
    }

    @Override
    public void execute(@SuppressWarnings("synthetic-access")
    CommandParam<CellPreviewEvent<String>, Void> commandParam)
    {
        // The event value is the row's code, the same key under which the model stores row values.
        String code = commandParam.getValue().getValue();
        // Reads the element from the same property the title column renders.
        ListSortElement element = (ListSortElement)model.getCurrent().getValues().get(code)
                .getProperty(ListSortElementListEditorColumnFactory.ListSortElementListEditorColumnCode.TITLE);
        // Flips the flag on the element itself; nothing new is stored into the model.
        element.setAscending(!element.isAscending());
        // Success is reported with no result value, and only after the flip.
        commandParam.getCallback().onSuccess(null);
    }
}
