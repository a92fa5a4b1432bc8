/*
 * An object list that also carries the UUIDs of active objects, the UUIDs of removed objects, and
 * a "full" flag. Both UUID lists are created empty on first read, so their getters never return
 * null and callers may add to them directly.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.commons.shared.utils.CollectionUtils;

/**
 * Список объектов
 */
@XmlAccessorType(value = XmlAccessType.PROPERTY)
@XmlType(name = "SearchList")
public class SearchList extends ObjectListBase
{
    public static final String NO_SEARCH_RESULTS = "noSearchResults";
    private ArrayList<String> activeObjectUuids;
    private ArrayList<String> removedObjectUuids;
    /**
     * Starts as true, so a list on which setFull is never called counts as full.
     */
    private boolean full = true;

    @XmlElement
    public List<String> getActiveObjectUuids()
    {
        if (activeObjectUuids == null)
        {
            activeObjectUuids = Lists.newArrayList();
        }
        return activeObjectUuids;
    }

    @XmlElement
    public List<String> getRemovedObjectUuids()
    {
        if (removedObjectUuids == null)
        {
            removedObjectUuids = Lists.newArrayList();
        }
        return removedObjectUuids;
    }

    @XmlElement
    public boolean isFull()
    {
        return full;
    }

    public void setActiveObjectUuids(List<String> value)
    {
        // The field is typed ArrayList while the setter accepts any List, so the value goes
        // through CollectionUtils.asArrayList before it is stored.
        this.activeObjectUuids = CollectionUtils.asArrayList(value);
    }

    public void setFull(boolean value)
    {
        full = value;
    }

    public void setRemovedObjectUuids(List<String> value)
    {
        this.removedObjectUuids = CollectionUtils.asArrayList(value);
    }
}
