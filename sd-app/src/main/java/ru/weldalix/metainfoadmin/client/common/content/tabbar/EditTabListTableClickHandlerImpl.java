/*
 * Routes clicks in the tab list table to commands keyed by column code. It ignores non-click
 * events and maps the clicked column index to a code through the inherited COLUMNS list. For the
 * edit column, it chooses between edit and save according to the row's edit flag. Commands come
 * from the inherited commands map, so a column with no command does nothing.
 */
package ru.weldalix.metainfoadmin.client.common.content.tabbar;

import com.google.gwt.dom.client.BrowserEvents;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.listeditor.ListEditorConstants;
import ru.weldalix.core.client.listeditor.ListEditorTableClickHandlerImpl;
import ru.weldalix.metainfo.shared.ui.ListEditor;
import ru.weldalix.metainfo.shared.ui.ListEditorValue;
import ru.weldalix.metainfo.shared.ui.Tab;

/**
 * Обработчик выбора в таблице для редактора списка вкладок
 */
public class EditTabListTableClickHandlerImpl extends ListEditorTableClickHandlerImpl<Tab>
{
    /**
     * Kept as its own reference so that getEditSaveColumnCode can read the current row values.
     */
    ListEditor<Tab> model;

    /**
     * Конструктор.
     *
     * @param listEditor
     *            - редактор данных
     * @param refreshCallback
     *            - callback обновления
     * @param commandFactory
     *            - фабрика для создания комманд
     * @param constants
     *            - константы редактора
     */
    @Inject
    public EditTabListTableClickHandlerImpl(@Assisted ListEditor<Tab> listEditor,
            @Assisted AsyncCallback<Void> refreshCallback, CommandFactory commandFactory,
            ListEditorConstants<Tab> constants)
    {
        super(listEditor, refreshCallback, commandFactory, constants);
        model = listEditor;
    }

    /** @see ListEditorTableClickHandlerImpl#onCellPreview(CellPreviewEvent) */
    @Override
    public void onCellPreview(CellPreviewEvent<String> event)
    {
        if(!BrowserEvents.CLICK.equals(event.getNativeEvent().getType()))
        {
            return;
        }

        // event.getColumn is used as an index into COLUMNS, so that list's order must match the
        // order of the table's columns.
        String columnCode = COLUMNS.get(event.getColumn());

        if("editTabListColumn".equals(columnCode))
        {
            columnCode = getEditSaveColumnCode(event);
        }

        ClosureCommand command = commands.get(columnCode);
        if(command != null)
        {
            command.execute(event);
        }
    }

    /**
     * Колонка Редактирование или сохранения
     */
    private String getEditSaveColumnCode(CellPreviewEvent<String> event)
    {
        ListEditorValue value = model.getCurrent().getValues().get(
            (String)event.getContext().getKey());

        // A row counts as being in edit mode only when the flag is exactly Boolean.FALSE. A
        // missing row, a null flag or TRUE all yield editTabListColumn, so the click starts an
        // edit.
        return (value != null && Boolean.FALSE.equals(value.getProperty("editTabListColumn")))
                ? "saveTabListColumn" : "editTabListColumn";
    }
}
