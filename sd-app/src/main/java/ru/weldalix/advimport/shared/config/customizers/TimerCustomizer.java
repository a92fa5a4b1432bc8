package ru.weldalix.advimport.shared.config.customizers;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Конфигурационный класс используемый при задании таймера
 */
@XmlType
@XmlAccessorType(XmlAccessType.PROPERTY)
public class TimerCustomizer
		implements CustomizerConfig
{

	/** Таймер события */
	private String attrCode;

	/** Название колонки со значением отсчета времени */
	private String column;

	/**
	 * Таймер события
	 */
	@XmlAttribute(name = "attr", required = true)
	public String getAttrCode()
	{
		// Required attribute; the value is stored as given, with no checks.
		return attrCode;
	}

	/**
	 * Название колонки со значением отсчета времени
	 */
	@XmlAttribute(name = "column", required = true)
	public String getColumn()
	{
		// Required; names the source column whose value feeds the timer.
		return column;
	}

	/**
	 * Установить таймер события
	 */
	public void setAttrCode(String attrCode)
	{
		this.attrCode = attrCode;
	}

	/**
	 * Установить название колонки со значением отсчета времени
	 */
	public void setColumn(String column)
	{
		this.column = column;
	}

}
