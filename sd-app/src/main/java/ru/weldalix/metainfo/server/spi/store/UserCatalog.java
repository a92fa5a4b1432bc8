package ru.weldalix.metainfo.server.spi.store;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Описатель пользовательского справочника.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserCatalog", propOrder = {"itemMetaClassFqn"})
public class UserCatalog extends Catalog
{
	/**
	 * FQN класса элементов справочника.
	 */
	@XmlElement(required = true)
	protected ClassFqn itemMetaClassFqn;

	/**
	 * Признак того, что элементы пользовательского справочника "плоские",
	 * т.е. их нельзя подчинять в дереве друг другу.
	 */
	@XmlAttribute
	protected Boolean flat;

	/**
	 * Признак того, что пользовательский справочник может иметь папки для
	 * группировки элементов внутри справочника.
	 */
	@XmlAttribute
	protected Boolean withFolders;

	/**
	 * Gets the value of the itemMetaClassFqn property.
	 *
	 * @return possible object is
	 *         {@link ClassFqn }
	 *
	 */
	public ClassFqn getItemMetaClassFqn()
	{
		return itemMetaClassFqn;
	}

	/**
	 * Признак "плоскости". Если не задан - справочник плоский.
	 */
	public boolean isFlat()
	{
		// A missing attribute counts as flat: null gives true, and only an explicit false gives
		// false.
		return null == flat || flat;
	}

	/**
	 * Признак использования папок.
	 */
	public boolean isWithFolders()
	{		
		// The opposite default to isFlat: a missing attribute means the catalog has no folders.
		return withFolders == null ? false : withFolders;
	}

	/**
	 * Установка признака "плоскости".
	 */
	public void setFlat(Boolean value)
	{
		this.flat = value;
	}

	/**
	 * Установка FQN класса элементов справочника.
	 *
	 * @param value
	 *            possible object is
	 *            {@link ClassFqn }
	 *
	 */
	public void setItemMetaClassFqn(ClassFqn value)
	{
		this.itemMetaClassFqn = value;
	}

	/**
	 * Установка признака использования папок.
	 */
	public void setWithFolders(Boolean value)
	{
		this.withFolders = value;
	}
}
