/*
 * Settings for a list of child objects, adding one flag, false by default, written to XML as the
 * element show-nested-in-nested.
 */
package ru.weldalix.metainfo.shared.ui;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Список дочерних объектов.
 * </p>
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "ChildObjectList")
public class ChildObjectList extends ObjectListBase
{

    private boolean showNestedInNested = false;

    @XmlElement(name = "show-nested-in-nested")
    public boolean isShowNestedInNested()
    {
        return showNestedInNested;
    }

    public void setShowNestedInNested(boolean showNestedInNested)
    {
        this.showNestedInNested = showNestedInNested;
    }

}
