package ru.weldalix.metainfo.shared.mobile.lists;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Бизнес-объявление списка типа object-list
 */
@XmlType(name = "MobileObjectList")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class MobileObjectList extends MobileList
{
    private static final long serialVersionUID = 0L;

	/** 
	 * Конструктор без параметров
	 */
	public MobileObjectList()
	{
		super();
	}
	
    /**
     * Конструктор копирования
     * @param list - копируемый список
     */
	public MobileObjectList(MobileList list)
	{
		// Copies only the fields that MobileList copies; any subclass-specific data of the source
		// is dropped.
		super(list);
	}
}
