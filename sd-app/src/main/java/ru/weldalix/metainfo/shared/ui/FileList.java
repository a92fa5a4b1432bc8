package ru.weldalix.metainfo.shared.ui;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Компонент таблицы для отображения файлов, находящихся в объекте.
 * 
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "FileList")
public class FileList extends ObjectListBase
{
}
