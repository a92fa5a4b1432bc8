/*
 * Adds one table column per attribute code held by the list mode, in the order of the mode's code
 * list. Each column is recorded in the shared attributeColumns map against its attribute's FQN
 * string. The mode must already hold metainfo, since both the codes and the attributes come from
 * it.
 */
package ru.weldalix.objectlist.client.mode;

import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.Header;
import com.google.inject.Provider;
import com.google.inject.name.Named;

import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.DataTable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.EventList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.extended.columns.ExtendedListColumnFactory;
import ru.weldalix.objectlist.client.extended.columns.ExtendedListHeaderFactory;

/**
 * Реализация фабрики колонок для списков.
 */
public class ExtendedListAttributeColumnFactoryImpl implements ExtendedListAttributeColumnFactory
{
    @Inject
    private Provider<ExtendedListColumnFactory> columnFactory;

    @Inject
    private ExtendedListHeaderFactory headerFactory;

    @Inject
    @Named("extendedListTable")
    private DataTable<DtObject> table;

    @Inject
    private ObjectListBase content;

    @Inject
    private ObjectListMode mode;

    @Inject
    @Named("attributeColumns")
    private Map<Column<DtObject, ?>, String> attrColumns;

    @Override
    public void buildAttributeColumns()
    {
        // Each code is looked up in the mode's attribute map, so every code in the list is
        // expected to have an entry there.
        for (String attrCode : mode.getAttributeCodes())
        {
            Attribute attribute = mode.getAttributes().get(attrCode);
            // For event lists, the eventDate column uses the dateTimeWithSecondsView presentation.
            // Every other column uses its attribute's own view presentation code.
            if (content instanceof EventList && attribute.getCode().equals("eventDate"))
            {
                addAttributeColumn(attribute, "dateTimeWithSecondsView");
            }
            else
            {
                addAttributeColumn(attribute, attribute.getViewPresentation().getCode());
            }
        }
    }

    protected void addAttributeColumn(Attribute attribute, String prsCode)
    {
        // The column factory is obtained through the provider on every call rather than held
        // directly.
        Column<DtObject, ?> column = columnFactory.get().createAttrColumn(attribute, prsCode);
        Header<?> header = headerFactory.createAttrHeader(attribute);
        table.addColumn(column, header);
        // The key is the column object itself, so later lookups in this map need that same
        // instance.
        attrColumns.put(column, attribute.getFqn().toString());
    }
}
