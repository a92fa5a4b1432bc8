package ru.weldalix.advimport.shared.config.mcresolver;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Метакласс, в который вносятся данные, задается константой.
 */
@XmlType
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ConstantMetaClassResolver implements AbstractMetaClassResolver
{
    /**
     * Null until it is set; the getter replaces null with the "${metaClass}" placeholder.
     */
    private String metaClass;
    /**
     * Специальный конструктор, предназначенный исключительно для
     * использования JAXB!!! НЕ УДАЛЯТЬ!!!
     */
    public ConstantMetaClassResolver()
    {
        // do nothing;
    }
    /**
     * Конструктор
     * @param metaClass код метакласса в который происходит операция
     */
    public ConstantMetaClassResolver(String metaClass)
    {
        this.metaClass = metaClass;
    }
    /**
     * QCode класса, в который импортируется текущая запись. По умолчанию -
     * ${metaClass}
     */
    @XmlAttribute(name = "metaclass")
    public String getMetaClass()
    {
        // A null value falls back to the "${metaClass}" placeholder, so callers never receive null
        // from this getter.
        if (null == metaClass) return "${metaClass}";
        return metaClass;
    }
    /*******************************************************************************************************************
     * Набор сеттеров. Нужны для JAXB
     ******************************************************************************************************************/
    public void setMetaClass(String metaClass)
    {
        this.metaClass = metaClass;
    }    
}
