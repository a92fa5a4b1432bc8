package ru.weldalix.metainfo.shared.ui;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.AttributeFqn;

/**
 * Список связанных объектов.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "RelObjectList")
public class RelObjectList extends ObjectListBase
{
	/**
	 * Подпись на форму добавления.
	 */
	@XmlElementWrapper(name = "add-form")
	@XmlElement(name = "caption")
	public List<LocalizedString> getFormCaption()
	{
		if (formCaption == null)
		{
			formCaption = Lists.newArrayList();
		}
		return formCaption;
	}

	/**
	 * Устаревший атрибут, всегда возвращает null; значение хранится в цепочке атрибутов.
	 */
	@XmlElement(name = "attribute")
	@Deprecated
	public String getAttribute()
	{
		// Always written as null, so the old element carries no value; setAttribute moves the
		// value into the chain.
		return null;
	}

	/**
	 * Цепочки атрибутов. Если этого списка нет, то список значит что
	 * показываются подклассы схемы.
	 */
	@XmlTransient
	public List<AttrReference> getAttributesChain()
	{
		// Exposes the lazily created chain, never null; the result is the same list, so edits
		// change this object.
		return getAttrsChain();
	}

	/**
	 * Подкласс с атрибутом, ведущим к данному объекту.
	 */
	@XmlElement(name = "attr-link-code")
	public String getAttrLinkCode()
    {
        return attrLinkCode;
    }

    /**
     * Показывать связанные для вложенного связанного (nestedAttrLinkCode) объекта?
     */
    @XmlElement(name = "show-related-with-nested")
    public boolean isShowRelatedWithNested()
    {
        return showRelatedWithNested;
    }

    /**
     * Подкласс связанного с nestedAttrLinkCode вложенного связанного объекта с атрибутом,
     * ведущим к данному вложенному связанному объекту через связанный с ним объект
     */
    @Deprecated
    @XmlElement(name = "nested-attr-link-code")
    public String getNestedAttrLinkCode()
    {
        return nestedAttrLinkCode;
    }

    @XmlElement(name = "nested-attr-link-fqn")
    public AttributeFqn getNestedAttrLinkFqn()
    {
        return nestedAttrLinkFqn;
    }

    /**
     * Путь к атрибуту - признаку иерархии (относительно вложенного объекта после прохода по цепочке до nestedAttrLinkCode)
     */
    @XmlElement(name = "nested-hierarchy-attr-fqn")
    public String getNestedHierarchyAttrFqn()
    {
        return nestedHierarchyAttrFqn;
    }
    /**
	 * Состоит ли цепочка из одной связи.
	 */
	public boolean isOneAttrChain()
	{
		// False for an empty chain as well as for chains of two or more links.
		return getAttributesChain().size() == 1;
	}

	/**
	 * Показывать связанные объекты?
	 */
	@XmlElement(name = "showLinkedObjects")
	public boolean isShowLinkedObjects()
	{
		return showLinkedObject;
	}

	/**
	 * Добавляет атрибут в цепочку атрибутов.
	 */
	@Deprecated
	public void setAttribute(String attribute)
	{
		// Each call appends another link with a null first part, so repeated calls lengthen the
		// chain rather than replacing it.
		getAttrsChain().add(new AttrReference(null, attribute));
	}

	/**
	 * Подкласс с атрибутом, ведущим к данному объекту.
	 */
	public void setAttrLinkCode(String code)
	{
	    attrLinkCode = code;
	}

    @Deprecated
    public void setNestedAttrLinkCode(String nestedAttrLinkCode)
    {
        this.nestedAttrLinkCode = nestedAttrLinkCode;
    }

    public void setNestedAttrLinkFqn(AttributeFqn nestedAttrLinkFqn)
    {
        this.nestedAttrLinkFqn = nestedAttrLinkFqn;
    }

    /**
     * Путь к атрибуту - признаку иерархии (относительно вложенного объекта после прохода по цепочке до nestedAttrLinkCode)
     */
    public void setNestedHierarchyAttrFqn(String nestedHierarchyAttrFqn)
    {
        this.nestedHierarchyAttrFqn = nestedHierarchyAttrFqn;
    }

    /**
	 * Показывать связанные объекты?
	 */
	public void setShowLinkedObjects(boolean value)
	{
		showLinkedObject = value;
	}

    /**
     * Показывать связанные для вложенного связанного (nestedAttrLinkCode) объекта?
     */
    public void setShowRelatedWithNested(boolean showRelatedWithNested)
    {
        this.showRelatedWithNested = showRelatedWithNested;
    }

    /**
     * Serialized under attrs-chain via this protected getter, while the public accessor is
     * transient to avoid a duplicate element.
     */
    @XmlElement(name = "attrs-chain")
	protected List<AttrReference> getAttrsChain()
	{
		if (attrChain == null)
		{
			attrChain = Lists.newArrayList();

		}
		return attrChain;
	}

	protected ArrayList<LocalizedString> formCaption;

	/**
	 * Цепочка атрибутов.
	 */
	protected ArrayList<AttrReference> attrChain;

	/**
	 * Показывать связанные объекты?
	 */
	private boolean showLinkedObject = false;

	private String attrLinkCode;

	/**
     * Показывать связанные для вложенного связанного объекта?
     */
    private boolean showRelatedWithNested = false;

    /**
     * Путь к атрибуту - признаку иерархии (относительно вложенного объекта после прохода по цепочке до nestedAttrLinkCode)
     */
    private String nestedHierarchyAttrFqn;

    /**
     * Устарело, используйте {@link #nestedAttrLinkFqn}
     */
    @Deprecated
    private String nestedAttrLinkCode;

    /**
     * Replaces nestedAttrLinkCode; both are still serialized.
     */
    private AttributeFqn nestedAttrLinkFqn;
}
