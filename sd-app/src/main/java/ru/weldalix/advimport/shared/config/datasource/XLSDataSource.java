package ru.weldalix.advimport.shared.config.datasource;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Конфигурационный класс описывающий xls файлы
 */
@XmlType(name = "XLSDataSource")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class XLSDataSource extends FileDataSource
{

	/** Номер листа из которого будут считываться данные */
	private int sheetNumber;

	/** Номер строки с которой начинается импорт */
	private int startRow;

	/**
	 * Номер листа из которого будут считываться данные
	 */
	@XmlAttribute(name = "sheet-number", required = false)
	public Integer getSheetNumber()
	{
		// Stored as a primitive int, so an absent attribute gives 0 rather than null.
		return sheetNumber;
	}

	/**
	 * Номер строки с которой начинается импорт
	 */
	@XmlAttribute(name = "start-row", required = false)
	public Integer getStartRow()
	{
		return startRow;
	}

	/**
	 * Установить номер листа из которого будут считываться данные
	 */
	public void setSheetNumber(Integer sheetNumber)
	{
		// Unboxing means that passing null throws a NullPointerException.
		this.sheetNumber = sheetNumber;
	}

	/**
	 * Установить номер строки с которой начинается импорт
	 */
	public void setStartRow(Integer startRow)
	{
		// Unboxing means null throws; an absent attribute leaves the row at 0.
		this.startRow = startRow;
	}

}
