package ru.weldalix.core.shared.filters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Базовый фильтр по атрибуту типа "Обратная ссылка": проверяется наличие (отсутствие) объектов класса
 * <code>objectId</code>, ссылающихся на фильтруемый объект атрибутом прямой ссылки <code>directLinkAttrCode</code>
 */
@XmlType(name = "AbstractBackLinkFilter")
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class AbstractBackLinkFilter implements IObjectFilter
{
    private static final long serialVersionUID = 1L;

    /**
     * Код атрибута прямой ссылки
     */
    @XmlAttribute(name = "directLinkAttr")
    public String directLinkAttrCode;

    /**
     * Идентификатор (fqn) класса объектов, ссылающихся на фильтруемый объект
     */
    @XmlAttribute(name = "objectId")
    public String objectId;

    /**
     * true - ищутся совпадения, false - несовпадения
     */
    @XmlAttribute(name = "contains")
    public boolean contains;

    /**
     * @param directLinkAttrCode код атрибута прямой ссылки
     * @param objectId идентификатор класса ссылающихся объектов
     * @param contains ищем совпадения или несовпадения
     */
    protected AbstractBackLinkFilter(String directLinkAttrCode, String objectId, boolean contains)
    {
        // contains decides whether matching or non-matching objects are sought.
        this.directLinkAttrCode = directLinkAttrCode;
        this.objectId = objectId;
        this.contains = contains;
    }

    /**
     * For JAXB. The fields are then filled from XML attributes, and contains defaults to false.
     */
    protected AbstractBackLinkFilter()
    {
    }

    @Override
    public String toString()
    {
        // contains is not part of the text; BackLinkFilter appends it.
        return "back link " + objectId + " by " + directLinkAttrCode;
    }
}
