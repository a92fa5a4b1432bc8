package ru.weldalix.core.shared.filters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Фильтр обратной ссылки по значению отображения связанных объектов
 */
@XmlType(name = "BackLinkTitleFilter")
@XmlAccessorType(XmlAccessType.FIELD)
public class BackLinkTitleFilter extends AbstractBackLinkFilter
{
    private static final long serialVersionUID = 7205609739692890605L;
    /**
     * Значение отображения для фильтрации
     */
    @XmlElement(name = "title")
    public String titleValue;

    /**
     * Конструктор
     * 
     * @param directLinkAttrCode - код атрибута прямой ссылки
     * @param objectId - идентификатор объекта, на который фильтруем
     * @param titleValue - значение отображения для фильтрации
     * @param contains - ищем совпадения или не совпадения
     */
    public BackLinkTitleFilter(String directLinkAttrCode, String objectId, String titleValue, boolean contains)
    {
        // The parent stores the link attribute code, object id and contains flag; contains chooses
        // between match and non-match on titleValue.
        super(directLinkAttrCode, objectId, contains);
        this.titleValue = titleValue;
    }

    @SuppressWarnings("unused")
    protected BackLinkTitleFilter()
    {
    }

    /**
     * Возвращает строку с описанием фильтра
     * 
     * @see Object#toString()
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(super.toString());
        // The text depends only on the contains flag inherited from the parent class.
        sb.append(contains ? " title contains " : " title doesn't contains ");
        sb.append(this.titleValue);
        return sb.toString();
    }
}
