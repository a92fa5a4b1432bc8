/*
 * Abstract base for components placed inside a containing layout; it adds one thing, a display
 * position. The position defaults to FULL and is written as a required XML element, first in
 * property order.
 */
package ru.weldalix.metainfo.shared.ui;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Подчиненный к пронизываемому компоненту (@see PenetratingContent) компонент.
 * 
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "FlowContent", propOrder = {"position"})
@XmlSeeAlso({ObjectListBase.class, TabBar.class, PropertyListBase.class, SelectContacts.class, ShowCaptionContent.class,
        MassProblems.class, GanttContent.class, WorkflowContent.class})
abstract public class FlowContent extends Content
{
    // Protected so subclasses can read it directly (GanttContent.cloneIt does); FULL applies until
    // a setter or unmarshalling replaces it.
    protected Position position = Position.FULL;

    /**
     * Позиция отображения компонента в пронизываемом контейнере.
     * 
     * @return позиция
     */
    @XmlElement(required = true)
    public Position getPosition()
    {
        return position;
    }

    public void setPosition(Position value)
    {
        // Any value is stored as given, including null.
        this.position = value;
    }
}
