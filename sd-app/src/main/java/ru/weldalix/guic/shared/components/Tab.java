/*
 * Maps a tab element that holds property-list and table-list children, and reports both kinds
 * together as its child components.
 */
package ru.weldalix.guic.shared.components;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.ui.ITab;

/**
 * Таб компонента {@link Publisher} Содержит списки {@link PropertyList} и {@link TableList}
 * 
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "tab")
public class Tab extends ComponentBase implements ITab
{
    private ArrayList<PropertyList> propertyLists = new ArrayList<PropertyList>();
    private ArrayList<TableList> tableLists = new ArrayList<TableList>();

    @Override
    public Collection<? extends ComponentBase> getChilds()
    {
        // A new list is built on each call, with property lists first and table lists after, so
        // changing the result leaves the tab's own lists unchanged.
        ArrayList<ComponentBase> childs = new ArrayList<ComponentBase>();
        childs.addAll(propertyLists);
        childs.addAll(tableLists);
        return childs;
    }

    @XmlElement(name = "property-list")
    public ArrayList<PropertyList> getPropertyLists()
    {
        // Returns the live list, so a caller that adds to it changes the tab directly.
        return propertyLists;
    }

    @XmlElement(name = "table-list")
    public ArrayList<TableList> getTableLists()
    {
        return tableLists;
    }

    public void setPropertyLists( ArrayList<PropertyList> propertyLists )
    {
        this.propertyLists = propertyLists;
    }

    /**
     * Replaces the list reference itself, so the tab no longer holds the previous list.
     */
    public void setTableLists( ArrayList<TableList> tableList )
    {
        this.tableLists = tableList;
    }

}
