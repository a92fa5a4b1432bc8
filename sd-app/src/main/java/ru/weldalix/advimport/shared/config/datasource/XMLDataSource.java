package ru.weldalix.advimport.shared.config.datasource;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Конфигурационный класс описывающий xml файлы
 */
@XmlType(name = "XMLDataSource")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class XMLDataSource extends FileDataSource
{

	/** Путь до данных в документе */
	private String xpath;

	/**
	 * Путь до данных в документе
	 */
	@XmlAttribute(name = "xpath", required = true)
	public String getXPath()
	{
		// Required XPath expression that selects the records in the document.
		return xpath;
	}

	/**
	 * Установить путь в xml
	 */
	public void setXPath(String path)
	{
		// The parameter name differs from the field, but it still assigns the xpath.
		xpath = path;
	}

}
