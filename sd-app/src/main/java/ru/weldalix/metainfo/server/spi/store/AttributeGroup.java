package ru.weldalix.metainfo.server.spi.store;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Базовый класс для группы атрибутов.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttributeGroup", propOrder =
{
        "code", "title", "attribute", "order"
})
@XmlSeeAlso(
{
        // Both subclasses are listed so JAXB can read and write either kind through this base
        // type.
        AttributeGroupOverride.class, AttributeGroupDeclaration.class
})
public abstract class AttributeGroup implements HasCode
{
    /**
     * Компаратор для группы атрибутов, чтобы их отсортировать в порядке их выгрузки - описания групп,
     * затем переопределения групп.
     */
    public static final Comparator<AttributeGroup> EXPORT_COMPARATOR = new Comparator<AttributeGroup>()
    {
        @Override
        public int compare(AttributeGroup ag1, AttributeGroup ag2)
        {
            // Declarations give 0 and overrides 1, so declarations come first; ties are ordered by
            // code.
            int i =
                (ag1 instanceof AttributeGroupDeclaration ? 0 : 1)
                        - (ag2 instanceof AttributeGroupDeclaration ? 0 : 1);
            return i != 0 ? i : HasCode.COMPARATOR.compare(ag1, ag2);
        }
    };

    /** Код группы атрибутов. */
    @XmlElement(required = true)
    protected String code;
    /** Наименование группы. */
    protected ArrayList<LocalizedString> title;
    /** Список подчиненных атрибутов. */
    protected ArrayList<String> attribute;
    /** Порядок группировки в группе. */
    protected ArrayList<String> order;

    /**
     * Gets the value of the attribute property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification
     * you make to the returned list will be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the attribute property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getAttribute().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link String }
     *
     * @return the value of the attribute property.
     */
    public List<String> getAttribute()
    {
        // The list is created on first access, so this getter never returns null.
        if (this.attribute == null)
        {
            this.attribute = new ArrayList<>();
        }
        return this.attribute;
    }

    /**
     * Get - Код группы атрибутов.
     */
    @Override
    public String getCode()
    {
        return code;
    }

    /**
     * Gets the value of the order property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification
     * you make to the returned list will be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the order property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getOrder().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link String }
     *
     * @return the value of the order property.
     */
    public List<String> getOrder()
    {
        // Created on first access, as for the attribute list.
        if (this.order == null)
        {
            this.order = new ArrayList<>();
        }
        return this.order;
    }

    /**
     * Gets the value of the title property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification
     * you make to the returned list will be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the title property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getTitle().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link LocalizedString }
     *
     * @return the value of the title property.
     */
    public List<LocalizedString> getTitle()
    {
        // Created on first access; the live list is returned, and edits to it change the group.
        if (this.title == null)
        {
            this.title = new ArrayList<LocalizedString>();
        }
        return this.title;
    }

    /**
     * Set - Код группы атрибутов.
     */
    public void setCode(String value)
    {
        this.code = value;
    }
}
