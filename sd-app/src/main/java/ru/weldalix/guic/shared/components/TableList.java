/*
 * Maps a table-list element, with its columns, mass operations and buttons as child elements and
 * three optional on/off attributes that default to enabled. It also derives per-list property
 * names from the component's getFqn() value. It can find the first column that allows sorting.
 */
package ru.weldalix.guic.shared.components;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Табличный список
 * 
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "table-list")
public class TableList extends ComponentBase
{
    private ArrayList<Column> columns = new ArrayList<Column>();
    private ArrayList<MassOperation> massOperations = new ArrayList<MassOperation>();
    private ArrayList<Button> buttons = new ArrayList<Button>();
    /**
     * These are Boolean objects rather than primitives, and each starts as true. Because the
     * attributes are optional, a list read from XML without them keeps true. A setter can still
     * store null.
     */
    private Boolean selectionEnabled = true;
    private Boolean filteringEnabled = true;
    private Boolean pagingEnabled = true;

    @XmlElement(name = "button")
    public ArrayList<Button> getButtons()
    {
        return buttons;
    }

    @Override
    public Collection<? extends ComponentBase> getChilds()
    {
        // Consumers see the children in a fixed order: mass operations first, then columns, then
        // buttons. A fresh list is returned on each call.
        List<ComponentBase> childs = Lists.newArrayList();
        childs.addAll(massOperations);
        childs.addAll(columns);
        childs.addAll(buttons);
        return childs;
    }

    @XmlElement(name = "column")
    public ArrayList<Column> getColumns()
    {
        return columns;
    }

    @XmlTransient
    public Column getFirstSortableColumn()
    {
        // Scans the columns in declared order and returns the first whose isSortable() is true. It
        // returns null when there are no columns or none of them is sortable.
        for (Column column : columns)
        {
            if (column.isSortable())
            {
                return column;
            }
        }
        return null;
    }

    @XmlElement(name = "mass-operation")
    public ArrayList<MassOperation> getMassOperations()
    {
        return massOperations;
    }

    @XmlTransient
    public String getSerializedStateProperty()
    {
        // Like getStateProperty, the key is the getFqn() value plus a fixed suffix, here
        // "#serializedState". @XmlTransient keeps it out of XML.
        return getFqn() + "#serializedState";
    }

    /**
     * Возвращает название свойства, которое хранит состояние табличного списка.
     */
    @XmlTransient
    public String getStateProperty()
    {
        return getFqn() + "#state";

    }

    @XmlAttribute(name = "filtering-enabled", required = false)
    public Boolean isFilteringEnabled()
    {
        return filteringEnabled;
    }

    @XmlAttribute(name = "paging-enabled", required = false)
    public Boolean isPagingEnabled()
    {
        return pagingEnabled;
    }

    @XmlAttribute(name = "selection-enabled", required = false)
    public Boolean isSelectionEnabled()
    {
        return selectionEnabled;
    }

    public void setButtons( ArrayList<Button> buttons )
    {
        this.buttons = buttons;
    }

    public void setColumns( ArrayList<Column> columns )
    {
        this.columns = columns;
    }

    public void setFilteringEnabled( Boolean filteringEnabled )
    {
        this.filteringEnabled = filteringEnabled;
    }

    public void setMassOperations( ArrayList<MassOperation> massOperations )
    {
        this.massOperations = massOperations;
    }

    public void setPagingEnabled( Boolean pagingEnabled )
    {
        this.pagingEnabled = pagingEnabled;
    }

    public void setSelectionEnabled( Boolean selectionEnabled )
    {
        this.selectionEnabled = selectionEnabled;
    }

}
