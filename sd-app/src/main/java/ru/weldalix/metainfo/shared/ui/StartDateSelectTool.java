/*
 * Tool for picking a work start date. cloneTool creates a new instance and passes it to Tool's
 * fillTool.
 */
package ru.weldalix.metainfo.shared.ui;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Инструмент для выбора даты начала работы
 */
@XmlType(name = "ScaleSelectTool")
@XmlAccessorType(value = XmlAccessType.PROPERTY)
public class StartDateSelectTool extends Tool
{
    @Override
    public StartDateSelectTool cloneTool()
    {
        StartDateSelectTool result = new StartDateSelectTool();
        fillTool(result);
        return result;
    }
}
