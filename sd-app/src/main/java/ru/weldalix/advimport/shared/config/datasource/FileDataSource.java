/*
 * Holds the file path and optional URL timeout shared by the CSV, XLS and XML sources, exposed to
 * JAXB as XML attributes through the getters.
 */
package ru.weldalix.advimport.shared.config.datasource;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Конфигурационный класс описывающий файлы
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class FileDataSource extends AbstractDataSource
{

	private String fileName;

	/**
	 * Stays null when the url-timeout attribute is absent, because the getter applies no default.
	 */
	private Integer urlTimeout;

	/**
	 * Путь к файлу
	 */
	@XmlAttribute(name = "file-name", required = true)
	public String getFileName()
	{
		return fileName;
	}

	@XmlAttribute(name = "url-timeout")
	public Integer getUrlTimeout()
	{
		return urlTimeout;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	/** Установить таймаут */
	public void setUrlTimeout(Integer urlTimeout)
	{
		this.urlTimeout = urlTimeout;
	}

}
