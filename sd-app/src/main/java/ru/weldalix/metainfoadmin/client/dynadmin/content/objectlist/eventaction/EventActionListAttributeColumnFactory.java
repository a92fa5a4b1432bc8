/*
 * Builds the attribute columns of the event action table from the attribute codes that the active
 * list mode reports. The constructor fixes a map from six attribute codes to injected column
 * instances. It picks the linked or the plain title column once, from the presenter settings.
 * buildAttributeColumns then walks the mode's codes in order. For each code it sets the column's
 * sortability, adds the column to the injected table under a text header with the attribute's
 * title, and records the column-to-code pair in the injected attribute column map. The mode must
 * already hold its attribute codes and attributes when the build runs.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction;

import com.google.common.collect.ImmutableMap;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.Header;
import com.google.gwt.user.cellview.client.TextHeader;
import com.google.inject.name.Named;

import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.DataTable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.client.eventaction.EventActionsPresenterSettings;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.eventaction.Constants;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.columns.ActionColumn;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.columns.DescriptionColumn;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.columns.EventActionToggleColumn;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.columns.EventColumn;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.columns.FqnColumn;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.columns.LinkTitleColumn;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.columns.SimpleTitleColumn;
import ru.weldalix.objectlist.client.extended.advlist.columns.AttributeSortHelper;
import ru.weldalix.objectlist.client.mode.ExtendedListAttributeColumnFactory;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;

/**
 * Фабрика для создания колонок для расширенного списка
 */
public class EventActionListAttributeColumnFactory implements ExtendedListAttributeColumnFactory
{
    /**
     * Таблица, которая будет отображаться
     */
    @Inject
    @Named("extendedListTable")
    private DataTable<DtObject> table;

    /**
     * Список колонок
     */
    @Inject
    @Named("attributeColumns")
    private Map<Column<DtObject, ?>, String> attrColumns;

    /**
     * Помощник для обработки сортировки аттрибутов
     */
    @Inject
    private AttributeSortHelper sortHelper;

    /**
     * Режим показа списка
     */
    @Inject
    private ObjectListActive mode;

    /**
     * Соотвествие кодов аттрибутов и колонок
     */
    private final ImmutableMap<String, Column<DtObject, ?>> columnMapping;

    /**
     * constructor
     */
    @Inject
    public EventActionListAttributeColumnFactory(SimpleTitleColumn simpleTitleColumn,
            LinkTitleColumn linkTitleColumn, FqnColumn fqnColumn, EventColumn eventColumn,
            ActionColumn actionColumn, EventActionToggleColumn toggleColumn,
            DescriptionColumn descriptionColumn, EventActionsPresenterSettings settings)
    {
        Column<DtObject, ?> titleColumn;
        // The title column variant is chosen once per instance, so a later change to the links
        // setting does not change this factory's mapping.
        if (settings.isWithLinks())
        {
            titleColumn = linkTitleColumn;
        }
        else
        {
            titleColumn = simpleTitleColumn;
        }
        // ImmutableMap's builder throws on duplicate keys when build is called, so the six
        // constants' toString values must all differ. These keys must also match the attribute
        // codes the mode returns.
        columnMapping = ImmutableMap.<String, Column<DtObject, ?>> builder()
                .put(Constants.EventAction.Attributes.TITLE.toString(), titleColumn)
                .put(Constants.EventAction.Attributes.LINKED_CLASSES.toString(), fqnColumn)
                .put(Constants.EventAction.Attributes.EVENT.toString(), eventColumn)
                .put(Constants.EventAction.Attributes.ACTION.toString(), actionColumn)
                .put(Constants.EventAction.Attributes.ON.toString(), toggleColumn)
                .put(Constants.EventAction.Attributes.DESCRIPTION.toString(), descriptionColumn)
                .build();
    }

    /**
     * @see ru.weldalix.objectlist.client.mode.ExtendedListAttributeColumnFactory#buildAttributeColumns()
     */
    @Override
    public void buildAttributeColumns()
    {
        // Columns are added in the order the mode returns the codes, and that order is the table's
        // column order.
        for (String attrCode : mode.getAttributeCodes())
        {
            // Only the six codes put in the constructor have a column. For any other code, get
            // returns null and the setSortable call on it throws. A code missing from the mode's
            // attributes map likewise gives a null attribute.
            Column<DtObject, ?> column = columnMapping.get(attrCode);
            Attribute attribute = mode.getAttributes().get(attrCode);
            // Sortability is decided per attribute, using the fqn of the attribute's own lite
            // metaclass.
            column.setSortable(sortHelper.isAttrSortable(attribute, attribute.getMetaClassLite()
                    .getFqn()));
            table.addColumn(column, (Header<?>)new TextHeader(attribute.getTitle()));
            // Stores the attribute code in the injected map, keyed by the column instance just
            // added to the table.
            attrColumns.put(column, attrCode);
        }
    }
}
