package ru.weldalix.metainfo.shared.ui;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Таблица отображающая события, которые произошли с текущим объектом
 * 
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "EventList")
public class EventList extends ObjectListBase
{
}
