package ru.weldalix.advimport.shared.config.mcresolver;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * В данном случае расчитываем на то, что значение, содержащееся в какой-то
 * колонке, находится в строгой зависимости от метакласса, в который
 * вноситтся данные.
 */
@XmlType
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ByColumnMetaClassResolver implements AbstractMetaClassResolver
{
    /**
     * When it is left unset, the getter returns the "${metaClass}" placeholder instead of null.
     */
    private String metaClass;
    private String caseColumn;
    /**
     * Optional attribute; it stays null when the XML does not give it.
     */
    private String defaultCase;

    /**
     * Required attribute that names the column whose value picks the case.
     */
    @XmlAttribute(name = "case-column", required = true)
    public String getCaseColumn()
    {
        return caseColumn;
    }
    @XmlAttribute(name = "default-case", required = false)
    public String getDefaultCase()
    {
        return defaultCase;
    }
    /**
     * QCode класса, в который импортируется текущая запись. По умолчанию -
     * ${metaClass}
     */
    @XmlAttribute(name = "metaclass")
    public String getMetaClass()
    {
        // A null value is reported as the "${metaClass}" placeholder, so the XML output always
        // carries a metaclass attribute.
        if (null == metaClass) return "${metaClass}";
        return metaClass;
    }
    /*******************************************************************************************************************
     * Набор сеттеров. Нужны для JAXB
     ******************************************************************************************************************/
    public void setCaseColumn(String caseColumn)
    {
        this.caseColumn = caseColumn;
    }
    public void setDefaultCase(String defaultCase)
    {
        this.defaultCase = defaultCase;
    }
    public void setMetaClass(String metaClass)
    {
        this.metaClass = metaClass;
    }
}
