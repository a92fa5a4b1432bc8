package ru.weldalix.advimport.shared.config.customizers;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Конфигурационный класс используемый при удалении
 */
@XmlType
@XmlAccessorType(XmlAccessType.PROPERTY)
public class RemoveCustomizer implements CustomizerConfig
{

	/** Корневой элемент для иерархии */
	String root;

	/** Метакласс для объектов иерархии */
	String metaClass;

	/** Атрибут-удержатель внешнего id */
	String idHolder;

	/**
	 * Атрибут-удержатель внешнего id
	 */
	@XmlAttribute(name = "attr")
	public String getIdHolder()
	{
		// Optional attribute with no default, so this can be null.
		return idHolder;
	}

	/**
	 * Метакласс для объектов иерархии
	 */
	@XmlAttribute(name = "metaclass", required = false)
	public String getMetaClass()
	{
		if (null == metaClass)
		{
			// A null value is replaced by a placeholder string that is left for later
			// substitution. Because the getter never returns null, marshalling always writes the
			// attribute.
			return "${metaClass}";
		}
		return metaClass;
	}

	/**
	 * Корневой элемент для иерархии, на которую настроен импорт
	 */
	@XmlAttribute(name = "hierarchy-root")
	public String getRoot()
	{
		if (null == root)
		{
			// Same placeholder rule as the metaclass: an absent root becomes "${importRootUUID}"
			// and is always written back on marshalling.
			return "${importRootUUID}";
		}
		return root;
	}

	/**
	 * Установить атрибут-удержатель внешнего id
	 */
	public void setIdHolder(String idHolder)
	{
		this.idHolder = idHolder;
	}

	/**
	 * Установить метакласс для объектов иерархии
	 */
	public void setMetaClass(String metaClass)
	{
		this.metaClass = metaClass;
	}

	/**
	 * Установить корневой элемент для иерархии, на которую настроен импорт
	 */
	public void setRoot(String root)
	{
		this.root = root;
	}

}
