/*
 * Caption column of the tab list editor, keyed by row code. getValue and the cell renderer both
 * look up the row in the model's current state. Rows whose EDIT property is FALSE render as a text
 * input, and all others render as escaped plain text. Edits are written straight back to the row's
 * CAPTION property.
 */
package ru.weldalix.metainfoadmin.client.common.content.tabbar.columns;

import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.cell.client.TextInputCell;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.cellview.client.Column;

import ru.weldalix.core.client.listeditor.ListEditorResources;
import ru.weldalix.core.client.widgets.columns.IsColumn;
import ru.weldalix.metainfo.shared.ui.ListEditor;
import ru.weldalix.metainfo.shared.ui.ListEditorValue;
import ru.weldalix.metainfoadmin.client.common.content.tabbar.columns.EditTabListColumnFactory.EditTabListColumnCode;

/**
 * Колонка названия вкладки: у строки в режиме редактирования название вводится в поле, введенное
 * название сразу записывается в значение строки
 */
public class EditTabListCaptionColumn extends Column<String, String> implements IsColumn<String, String>
{
    private final ListEditor<?> model;

    public EditTabListCaptionColumn(final ListEditor<?> model, ListEditorResources resources)
    {
        super(new TextInputCell()
        {
            @Override
            public void render(Context context, String value, SafeHtmlBuilder sb)
            {
                ListEditorValue row = model.getCurrent().getValues().get(context.getKey());
                // Only an explicit Boolean.FALSE gives an input box. TRUE, null or a missing row
                // all fall through to plain text.
                if (row != null && Boolean.FALSE.equals(row.getProperty(EditTabListColumnCode.EDIT)))
                {
                    super.render(context, value, sb);
                }
                else if (value != null)
                {
                    // Escaping keeps a caption such as a<b from being read as markup. A null value
                    // renders nothing.
                    sb.appendEscaped(value);
                }
            }
        });
        this.model = model;
        setFieldUpdater(new FieldUpdater<String, String>()
        {
            @Override
            public void update(int index, String key, String value)
            {
                // The key is the row code, so the new caption lands on the row that the cell
                // belongs to.
                model.getCurrent().getValues().get(key).setProperty(EditTabListColumnCode.CAPTION, value);
            }
        });
        setCellStyleNames(resources.cellTableStyle().titleColumn());
    }

    @Override
    public Column<String, String> asColumn()
    {
        return this;
    }

    @Override
    public String getValue(String key)
    {
        ListEditorValue row = model.getCurrent().getValues().get(key);
        // A row absent from the current state yields an empty caption.
        return row == null ? "" : (String)row.getProperty(EditTabListColumnCode.CAPTION);
    }
}
