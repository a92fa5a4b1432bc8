package ru.weldalix.metainfo.shared.ui;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Таблица, отображающая содержимое параметров и редактирующая его в диалоге.
 * 
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "EditablePropertyList")
public class EditablePropertyList extends PropertyListBase
{
}
