/*
 * Table column that shows each row's sort element through the title cell. Rows are keyed by string
 * codes, and the value for a row is looked up in the current state of the editor model given to
 * init. init must be called before the column renders, because getValue reads that model.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.sort.listeditor;

import com.google.gwt.user.cellview.client.Column;

import java.util.HashMap;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.columns.IsColumn;
import ru.weldalix.metainfo.shared.ui.ListEditor;
import ru.weldalix.metainfo.shared.ui.ListEditorValue;
import ru.weldalix.metainfo.shared.ui.ListSortElement;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.sort.ListSortResources;

/**
 * Колонка заголовков ListSortElement в редакторе списка ListSortElement
 */
public class ListSortElementListEditorTitleColumn extends Column<String, ListSortElement>
        implements IsColumn<String, ListSortElement>
{
    /**
     * Конструктор
     */
    @Inject
    public ListSortElementListEditorTitleColumn(ListSortElementListEditorTitleCell cell,
            ListSortResources sortResources)
    {
        super(cell);
        // Adds the sort style's title cell class to every cell in this column.
        setCellStyleNames(sortResources.style().sortListTitleCell());
    }

    @Override
    public Column<String, ListSortElement> asColumn()
    {
        return this;
    }

    @Override
    public ListSortElement getValue(String object)
    {
        HashMap<String, ListEditorValue> values = model.getCurrent().getValues();
        // A row code missing from the current values yields an empty ListSortElement instead of
        // null.
        if (!values.containsKey(object))
            return new ListSortElement();
        // The element sits under the title column code, the same key the runtime injector uses
        // when it builds the row model.
        return (ListSortElement)values.get(object)
                .getProperty(ListSortElementListEditorColumnFactory.ListSortElementListEditorColumnCode.TITLE);
    }

    /**
     * Внедрение редактируемой модели списка
     */
    @SuppressWarnings("hiding")
    public ListSortElementListEditorTitleColumn init(ListEditor<ListSortElement> model)
    {
        // Returns this so the column factory can hand back the result of init directly.
        this.model = model;
        return this;
    }

    /**
     * Редактируемая модель списка
     */
    private ListEditor<ListSortElement> model;
}
