/*
 * A tool with no state of its own beyond Tool: cloneTool builds a new instance and copies the base
 * state through fillTool, and the debug id is always the fixed string "AdvlistPrsSelectTool".
 */
package ru.weldalix.metainfo.shared.ui;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AdvlistPrsSelectTool")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class AdvlistPrsSelectTool extends Tool
{
    @Override
    public AdvlistPrsSelectTool cloneTool()
    {
        AdvlistPrsSelectTool result = new AdvlistPrsSelectTool();
        fillTool(result);
        return result;
    }
    
    @Override
    public String getDebugId()
    {
        return "AdvlistPrsSelectTool";
    }
}
