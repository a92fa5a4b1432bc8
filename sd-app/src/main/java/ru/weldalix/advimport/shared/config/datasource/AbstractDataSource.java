package ru.weldalix.advimport.shared.config.datasource;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Конфигурационный класс описывающий набор данных по которым осуществляется импорт
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlSeeAlso(
{
	// Registers the CSV subtype so JAXB can bind it through this abstract base.
	CSVDataSource.class
})
public abstract class AbstractDataSource
{
	/** Колонка содержащая внешний id */
    private String idColumn;
    /** Все колонки источника данных */
    private ArrayList<Column> columns;

    /**
	 * Все колонки источника данных
	 */
    @XmlElement(name = "column")
    public List<Column> getColumns()
    {
    	// The list is created lazily, so callers get a live, mutable, never-null list. JAXB fills
    	// it through this getter because there is no setter.
    	if (null == columns)
    	{
    		columns = new ArrayList<Column>();
    	}
        return columns;
    }

    /**
	 * Колонка содержащая внешний id
	 */
    @XmlAttribute(name="id-column", required = false)
    public String getIdColumn()
    {
        // Optional attribute, so this may be null.
        return idColumn;
    }

    /**
	 * Установить колонку содержащую внешний id
	 */
    public void setIdColumn(String idColumn)
    {
        this.idColumn = idColumn;
    }

}
