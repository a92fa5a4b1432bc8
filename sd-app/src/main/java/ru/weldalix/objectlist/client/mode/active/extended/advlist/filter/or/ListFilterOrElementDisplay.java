/*
 * Declares the view of one OR filter condition row: an attribute selector, a condition selector
 * and a replaceable value widget. It sits on top of the close and processing hooks of the content
 * display it extends.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or;

import com.google.gwt.user.client.ui.IsWidget;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.client.widgets.select2.single.ISingleSelectList;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.ListFilterElementContentDisplay;

@ImplementedBy(ListFilterOrElementDisplayImpl.class)
public interface ListFilterOrElementDisplay extends ListFilterElementContentDisplay
{
    void addDefaultValueWidget();

    ISingleSelectList<Attribute> getAttributeListBox();

    IStringSelectList<String> getConditionListBox();

    /**
     * Удаляет виджет значения из интерфейса, если он задан
     */
    void removeValueWidget();

    /**
     * Replaces any value widget already shown, so at most one is present at a time.
     */
    void setValueWidget(IsWidget widget);

}
