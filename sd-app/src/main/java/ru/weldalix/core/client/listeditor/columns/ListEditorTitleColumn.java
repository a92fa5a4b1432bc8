/*
 * Text column that shows each row's title by looking up the row code in the editor's current
 * values. It reads the value stored under the title column code, which the runtime injector fills.
 * A code that has no entry yields an empty string instead of failing. The title style is applied
 * by an injected init method after construction.
 */
package ru.weldalix.core.client.listeditor.columns;

import com.google.gwt.cell.client.TextCell;
import com.google.gwt.user.cellview.client.Column;
import com.google.inject.assistedinject.Assisted;

import java.util.HashMap;

import javax.inject.Inject;

import ru.weldalix.core.client.listeditor.ListEditorResources;
import ru.weldalix.core.client.listeditor.columns.ListEditorColumnFactory.ListEditorColumnCode;
import ru.weldalix.core.client.widgets.columns.IsColumn;
import ru.weldalix.metainfo.shared.ui.ListEditor;
import ru.weldalix.metainfo.shared.ui.ListEditorValue;

public class ListEditorTitleColumn extends Column<String, String> implements IsColumn<String, String>
{
    private final ListEditor<?> model;

    @Inject
    public ListEditorTitleColumn(@Assisted ListEditor<?> model)
    {
        super(new TextCell());
        this.model = model;
    }

    @Override
    public Column<String, String> asColumn()
    {
        return this;
    }

    @Override
    public String getValue(String object)
    {
        // The map is fetched from the model on every render, so title changes made in the current
        // values show on the next redraw.
        HashMap<String, ListEditorValue> values = model.getCurrent().getValues();
        if (!values.containsKey(object))
        {
            // Rows whose code is missing from the current values render blank instead of throwing
            // on a null lookup.
            return "";
        }
        return (String)values.get(object).getProperty(ListEditorColumnCode.TITLE);
    }

    /**
     * Called by Gin after construction, so the style name is set before the column is attached to
     * a table.
     */
    @Inject
    public void init(ListEditorResources resources)
    {
        setCellStyleNames(resources.cellTableStyle().titleColumn());
    }
}
