package ru.weldalix.advimport.shared.config.datasource;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.commons.shared.utils.StringUtilities;

/**
 * Конфигурационный класс описывающий csv файлы
 */
@XmlType(name = "CSVDataSource")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class CSVDataSource extends FileDataSource
{

	/** Кодировка csv */
	private String encoding;

	/** Разделитель данных */
	private String delimiter;

	/** Разделитель текста */
	private String textDelimiter;

	/** Признак наличия заголовка */
	private boolean withHeader;

	/**
	 * Разделитель данных
	 */
	@XmlAttribute(name = "delimiter")
	public String getDelimiter()
	{
		// Null and empty values both fall back to ";", so an empty attribute can never give a
		// blank delimiter.
		if (ru.weldalix.commons.shared.utils.StringUtilities.isEmpty(delimiter))
		{
			return ";";
		}
		return delimiter;
	}

	/**
	 * Кодировка csv
	 */
	@XmlAttribute(name = "encoding")
	public String getEncoding()
	{
		if (null == encoding)
		{
			// Only null falls back to CP1251; an empty string is returned unchanged, unlike the
			// delimiters.
			return "CP1251";
		}
		return encoding;
	}

	/**
	 * Разделитель текста
	 */
	@XmlAttribute(name = "text-delimiter")
	public String getTextDelimiter()
	{
		if (StringUtilities.isEmpty(textDelimiter))
		{
			// An empty text delimiter falls back to a double quote.
			return "\"";
		}
		return textDelimiter;
	}

	/**
	 * Признак наличия заголовка
	 */
	@XmlAttribute(name = "with-header")
	public boolean isWithHeader()
	{
		// A primitive boolean, so a missing attribute means false.
		return withHeader;
	}

	/**
	 * Установить разделитель данных
	 */
	public void setDelimiter(String delimiter)
	{
		this.delimiter = delimiter;
	}

	/**
	 * Установить кодировку csv
	 */
	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}

	/**
	 * Установить разделитель текста
	 */
	public void setTextDelimiter(String textDelimiter)
	{
		this.textDelimiter = textDelimiter;
	}

	/**
	 * Установить признак наличия заголовка
	 */
	public void setWithHeader(boolean withHeader)
	{
		this.withHeader = withHeader;
	}

}
