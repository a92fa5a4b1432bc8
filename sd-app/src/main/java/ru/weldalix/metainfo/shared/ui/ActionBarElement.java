/*
 * A single action panel item: a lazily created list of localized captions, an action type, and a
 * display style of button, icon or link, written to XML in that order. It is a leaf of the content
 * tree, since getChilds always returns an empty list. Both nested enums convert XML text through
 * valueOf on the constant name.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Элемент панели действий
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "ActionBarElement", propOrder = {"caption", "type", "viewType"})
public class ActionBarElement extends Content
{

    @XmlType(name = "")
    @XmlEnum
    public enum ActionType {

        ADD,
        ADD_LINK,
        ADD_SC,
        ADD_COMMENT,
        DEL,
        DEL_LINK,
        EDIT,
        EDIT_PROPERTIES,
        REMOVE,
        RESTORE,
        MOVE,
        SHOW_REMOVED,
        USER_CHANGE_PASSWORD;

        /**
         * valueOf needs the exact constant name: "ADD_LINK" works, while "add_link" throws
         * IllegalArgumentException.
         */
        public static ActionType fromValue(String v)
        {
            return valueOf(v);
        }

        public String value()
        {
            return name();
        }

    }

    protected ArrayList<LocalizedString> caption;
    protected ActionType type;
    protected ViewType viewType;

    @XmlType(name = "")
    @XmlEnum
    public enum ViewType
    {
        BUTTON, ICON, LINK;

        public static ViewType fromValue(String v)
        {
            return valueOf(v);
        }

        public String value()
        {
            return name();
        }
    }

    /**
     * Локализованные подписи действия.
     */
    @Override
    @XmlElement(required = true)
    public List<LocalizedString> getCaption()
    {
        // The caption list has no setter, so callers change captions through the list returned
        // here, which is never null.
        if (null == caption)
        {
            caption = Lists.newArrayList();
        }
        return caption;
    }
    
    @Override
    @XmlTransient
    public Collection<Content> getChilds()
    {
        // Collections.emptyList is immutable, so adding to the returned collection throws
        // UnsupportedOperationException.
        return Collections.emptyList();
    }
    

    // The schema marks the type as required, but the field stays null until setType is called.
    @XmlElement(required = true)
    public ActionType getType()
    {
        return type;
    }

    @XmlElement(required = true)
    public ViewType getViewType()
    {
        return viewType;
    }

    public void setType(ActionType value)
    {
        this.type = value;
    }

    public void setViewType(ViewType value)
    {
        this.viewType = value;
    }

}
