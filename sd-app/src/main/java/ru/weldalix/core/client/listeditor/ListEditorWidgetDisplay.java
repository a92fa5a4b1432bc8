/*
 * View contract for the list editor widget: the string-row cell table, plus the new-value panel
 * with its domain select list, add image and value type label. It also exposes tab order support
 * and the widget's width.
 */
package ru.weldalix.core.client.listeditor;

import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;

import ru.weldalix.core.client.forms.HasTabOrder;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;

public interface ListEditorWidgetDisplay<T> extends Display, HasTabOrder
{
    public HasClickHandlers getAddValueImage();

    public HorizontalPanel getNewValuePanel();

    public CellTable<String> getTable();

    public int getOffsetWidth();

    public Label getValueTypeLabel();

    public IStringSelectList<String> getDomainListBox();
}
