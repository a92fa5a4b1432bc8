/*
 * A tool with no settings of its own. cloneTool creates a new instance and passes it to fillTool,
 * which it inherits from Tool.
 */
package ru.weldalix.metainfo.shared.ui;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ScaleSelectTool")
@XmlAccessorType(value = XmlAccessType.PROPERTY)
public class ScaleSelectTool extends Tool
{
    @Override
    public ScaleSelectTool cloneTool()
    {
        ScaleSelectTool result = new ScaleSelectTool();
        fillTool(result);
        return result;
    }
}
