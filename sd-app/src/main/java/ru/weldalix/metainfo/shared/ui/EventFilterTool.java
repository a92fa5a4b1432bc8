/*
 * Holds the configuration of a filtering tool, with a localized caption that is created empty on
 * first access. cloneTool makes a new instance and hands it to fillTool, which copies the base
 * Tool state through super and then adds a fresh copy of each caption entry. The clone therefore
 * gets its own caption list and entries, and its debug id is always "EventFilter".
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Фукнция фильтрации в ленте.
 *
 */
@XmlType(name = "EventFilterTool")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class EventFilterTool extends Tool
{
    /**
     * Stays null until getCaption first runs, so any code inside the class should read it through
     * getCaption.
     */
    private ArrayList<LocalizedString> caption;

    @Override
    public EventFilterTool cloneTool()
    {
        EventFilterTool eventFilterTool=new EventFilterTool();
        // fillTool must receive the new instance, because it writes the copied state into its
        // argument.
        fillTool(eventFilterTool);
        return eventFilterTool;
    }

    @Override
    @XmlElement(required = true)
    public List<LocalizedString> getCaption()
    {
        if (null == caption)
        {
            caption = Lists.newArrayList();
        }
        return caption;
    }

    @Override
    public String getDebugId()
    {
        return "EventFilter";
    }

    @Override
    protected void fillTool(Tool tool)
    {
        super.fillTool(tool);
        // This cast only holds because cloneTool passes an EventFilterTool; any other Tool would
        // throw ClassCastException.
        EventFilterTool eventFilterTool=(EventFilterTool)tool;
        for (LocalizedString localizedString : getCaption())
        {
            // Each entry is rebuilt from its lang and value, so editing the clone's captions
            // leaves the original untouched; entries are appended to whatever the target already
            // holds.
            eventFilterTool.getCaption().add(new LocalizedString(localizedString.getLang(), localizedString.getValue()));
        }
    }
}
