/*
 * View contract for an editable grid whose cells are addressed by EditGridCell row and column.
 * Columns and rows are sized and cleared, cells receive HTML or input widgets, clicks are reported
 * through an ActivateCellHandler, and each cell can show validation.
 */
package ru.weldalix.core.client.editgrid;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.user.client.ui.IsWidget;

import java.util.Collection;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.validation.HasValidationCallback;
import ru.weldalix.core.client.widgets.HasValueOrThrow;

public interface EditGridDisplay extends Display
{
    /**
     * Header description: title is the heading text, required adds the validation marker style,
     * and target selects the "target" or "source" class.
     */
    class EditGridDisplayColumn
    {
        boolean target;
        boolean required;
        String  title;

        public EditGridDisplayColumn(boolean target, boolean required, String title)
        {
            this.target = target;
            this.required = required;
            this.title = title;
        }
    }
    void addColumns(Collection<EditGridDisplayColumn> columns);

    void addRow(int row);

    void addStyleName(String style);

    void clearCell(EditGridCell row);

    void deleteColumns();

    void deleteRow(int idx);

    void deleteRows();

    <T> HasValueOrThrow<T> getWidget(EditGridCell cell);

    void removeRow(int row);

    void setActivateCellHandler(ActivateCellHandler activateCellHandler);

    void setCellHtml(EditGridCell row, SafeHtml html);

    void setWidget(EditGridCell cell, IsWidget widget);

    HasValidationCallback validationOnCell(EditGridCell cell);
}
