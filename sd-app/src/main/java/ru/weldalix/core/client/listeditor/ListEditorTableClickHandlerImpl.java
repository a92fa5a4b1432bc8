/*
 * Turns clicks on list editor table cells into commands. The constructor creates one command per
 * entry in columnCommands through CommandFactory, and all of them share one CommandParam holding
 * the model and the refresh callback. onCellPreview maps the event's column index to a column code
 * through columns() and runs the command registered for that code, if there is one.
 */
package ru.weldalix.core.client.listeditor;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.inject.assistedinject.Assisted;

import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.ui.ListEditor;

public class ListEditorTableClickHandlerImpl<T> implements ListEditorTableClickHandler<T>
{
    /**
     * Keyed by column code; a column with no entry is not clickable.
     */
    protected final Map<String, ClosureCommand<CellPreviewEvent<String>>> commands;

    /**
     * Position i holds the code of table column i.
     */
    protected final ImmutableList<String> COLUMNS;

    @Inject
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public ListEditorTableClickHandlerImpl(
            @Assisted ListEditor<T> model,
            @Assisted AsyncCallback<Void> refreshCallback,
            CommandFactory factory,
            ListEditorConstants<T> constants)
    {
        COLUMNS = constants.columns();

        CommandParam<ListEditor<?>, Void> param =
                new CommandParam<ListEditor<?>, Void>(model, refreshCallback);

        commands = Maps.newHashMap();
        // Runs once at construction, so the set of commands is fixed for the life of the handler.
        for (Map.Entry<String, String> entry : constants.columnCommands().entrySet())
        {
            // The command type is taken from the constants.
            commands.put(entry.getKey(), factory.create(entry.getValue(), param));
        }
    }

    @SuppressWarnings("synthetic-access")
    @Override
    public void onCellPreview(CellPreviewEvent<String> event)
    {
        // Only clicks run commands; every other previewed event type is ignored.
        if (!"click".equals(event.getNativeEvent().getType()))
        {
            return;
        }

        // COLUMNS needs an entry for every table column index, because get throws for an index
        // past its end.
        String columnCode = COLUMNS.get(event.getColumn());

        // Example: with columns [title, icon] and a command only for icon, a click in column 1
        // runs that command and a click in column 0 does nothing.
        if (commands.containsKey(columnCode))
        {
            commands.get(columnCode).execute(event);
        }
    }

}
