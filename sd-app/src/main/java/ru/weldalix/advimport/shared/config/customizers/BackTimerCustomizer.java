package ru.weldalix.advimport.shared.config.customizers;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Конфигурационный класс используемый при обратном отсчете
 */
@XmlType
@XmlAccessorType(XmlAccessType.PROPERTY)
public class BackTimerCustomizer
		implements CustomizerConfig
{

	/** Код обратного отсчета времени события */
	private String attrCode;

	/** Название колонки со значением отсчета времени */
	private String allowanceColumn;

	/** Название дедлайн колонки */
	private String deadlineColumn;

	/** Формат дедлайн колонки */
	private String deadlineColumnFormat;

	/**
	 * Название колонки со значением отсчета времени
	 */
	@XmlAttribute(name = "allowance-column", required = true)
	public String getAllowanceColumn()
	{
		// Required in the XML; unmarshalling does not fill a default here.
		return allowanceColumn;
	}

	/**
	 * Код обратного отсчета времени события
	 */
	@XmlAttribute(name = "attr", required = true)
	public String getAttrCode()
	{
		// Required attribute "attr"; the getter returns whatever was unmarshalled, possibly null
		// for objects built in code.
		return attrCode;
	}

	/**
	 * Название дедлайн колонки
	 */
	@XmlAttribute(name = "deadline-column", required = true)
	public String getDeadlineColumn()
	{
		// Required attribute, read together with its format attribute.
		return deadlineColumn;
	}

	/**
	 * Формат дедлайн колонки
	 */
	@XmlAttribute(name = "deadline-column-format", required = true)
	public String getDeadlineColumnFormat()
	{
		// Required; the value is only stored here, and nothing in this class checks or parses it.
		return deadlineColumnFormat;
	}

	/**
	 * Установить название колонки со значением отсчета времени
	 */
	public void setAllowanceColumn(String allowanceColumn)
	{
		this.allowanceColumn = allowanceColumn;
	}

	/**
	 * Установить код обратного отсчета времени события
	 */
	public void setAttrCode(String attrCode)
	{
		this.attrCode = attrCode;
	}

	/**
	 * Установить название дедлайн колонки
	 */
	public void setDeadlineColumn(String deadlineColumn)
	{
		this.deadlineColumn = deadlineColumn;
	}

	/**
	 * Установить формат дедлайн колонки
	 */
	public void setDeadlineColumnFormat(String deadlineColumnFormat)
	{
		this.deadlineColumnFormat = deadlineColumnFormat;
	}

}
