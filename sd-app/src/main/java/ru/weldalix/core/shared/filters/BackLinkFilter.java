package ru.weldalix.core.shared.filters;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Фильтр по содержанию атрибута типа "Обратная ссылка": среди ссылающихся объектов есть (нет) заданных
 */
@XmlType(name = "BackLinkFilter")
@XmlAccessorType(XmlAccessType.FIELD)
public class BackLinkFilter extends AbstractBackLinkFilter
{
    private static final long serialVersionUID = 1L;

    /**
     * Код атрибута обратной ссылки, по которому строится фильтр
     */
    @XmlAttribute(name = "attr")
    public String backLinkAttrFqn;

    /**
     * Идентификаторы искомых ссылающихся объектов
     */
    @XmlElement(name = "object")
    public ArrayList<String> dtObjects = new ArrayList<String>();

    /**
     * @param directLinkAttrCode код атрибута прямой ссылки
     * @param objectId идентификатор класса ссылающихся объектов
     * @param dtObjects идентификаторы искомых объектов
     * @param contains ищем совпадения или несовпадения
     */
    public BackLinkFilter(String directLinkAttrCode, String objectId, Collection<String> dtObjects, boolean contains)
    {
        super(directLinkAttrCode, objectId, contains);
        // Copied, so later changes to the passed collection do not alter the filter. A null
        // collection throws NullPointerException.
        this.dtObjects = new ArrayList<String>(dtObjects);
    }

    /**
     * @param backLinkAttrFqn код атрибута обратной ссылки
     * @param directLinkAttrCode код атрибута прямой ссылки
     * @param objectId идентификатор класса ссылающихся объектов
     * @param dtObjects идентификаторы искомых объектов
     * @param contains ищем совпадения или несовпадения
     */
    public BackLinkFilter(String backLinkAttrFqn, String directLinkAttrCode, String objectId,
            Collection<String> dtObjects, boolean contains)
    {
        this(directLinkAttrCode, objectId, dtObjects, contains);
        // Set after delegating because the four-argument constructor leaves backLinkAttrFqn null.
        this.backLinkAttrFqn = backLinkAttrFqn;
    }

    /**
     * For JAXB. dtObjects then starts as an empty list, and contains is false.
     */
    protected BackLinkFilter()
    {
    }

    @Override
    public String toString()
    {
        // Example: objectId ou, directLinkAttrCode head, contains true and objects [a] give "back
        // link ou by head contains [a]".
        return super.toString() + (contains ? " contains " : " doesn't contain ") + dtObjects;
    }
}
