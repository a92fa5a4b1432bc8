package ru.weldalix.advimport.shared.config.mcresolver;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Получаем метакласс через колонку
 */
@XmlType
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ColumnMetaClassResolver implements AbstractMetaClassResolver
{
    /**
     * Neither attribute is marked as required, so either one can be null after unmarshalling.
     */
    private String column;
    private String defaultMetaClass;
    /**
     * Специальный конструктор, предназначенный исключительно для
     * использования JAXB!!! НЕ УДАЛЯТЬ!!!
     */
    public ColumnMetaClassResolver()
    {
        // do nothing;
    }
    /**
     * Конструктор
     * @param column - колонка с сourceData содержаций Id метакласса по которому определяем
     */
    public ColumnMetaClassResolver(String column)
    {
        // The default metaclass is not set here and stays null until setDefaultMetaClass is
        // called.
        this.column = column;
    }
    @XmlAttribute(name = "column")
    public String getColumn()
    {
        return column;
    }

    /**
     * Optional attribute; it stays null when the XML omits it.
     */
    @XmlAttribute(name = "default-metaclass")
    public String getDefaultMetaClass()
    {
        return defaultMetaClass;
    }
    /*******************************************************************************************************************
     * Набор сеттеров. Нужны для JAXB
     ******************************************************************************************************************/
    public void setColumn(String column)
    {
        this.column = column;
    }
    public void setDefaultMetaClass(String defaultMetaClass)
    {
        this.defaultMetaClass = defaultMetaClass;
    }
}
