/*
 * Button that shows the removed objects of a reference attribute. Its action is fixed to
 * "showRemoved", and its presentation type defaults to "link".
 */
package ru.weldalix.metainfo.shared.ui;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/** Кнопка для просмотра (удаленных) объектов ссылочного атрибута. */
@XmlType(name = "ShowRemovedTool")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ShowRemovedTool extends ActionTool
{
    public ShowRemovedTool()
    {
        // The no-argument constructor uses the "link" presentation type.
        this("link");
    }

    public ShowRemovedTool(String presentationType)
    {
        setPresentationType(presentationType);
        setAction("showRemoved");
    }

    @Override
    public ShowRemovedTool cloneTool()
    {
        // The copy starts with the default "link" presentation before fillTool runs.
        ShowRemovedTool result = new ShowRemovedTool();
        fillTool(result);
        return result;
    }

    @Override
    @XmlElement
    public String getAction()
    {
        // Returns the constant whatever setAction stored, so the action written to XML is always
        // "showRemoved".
        return "showRemoved";
    }

    @Override
    public String getDebugId()
    {
        return "ShowRemoved";
    }
}
