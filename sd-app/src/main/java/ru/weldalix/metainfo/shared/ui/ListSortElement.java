package ru.weldalix.metainfo.shared.ui;

import java.util.Collection;
import java.util.Collections;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.autobean.wrappers.IListSortItem;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Сортировка списка
 */
@XmlType(name="ListOrderElement", propOrder = {"attrCode", "attrTitle", "ascending"})
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ListSortElement extends Content implements IListSortItem
{
	//код сортируемого аттрибута
	@CheckForNull
	private String attrCode;
	//заголовок сортируемого аттрибута
	private String attrTitle;
	//направление
	private boolean ascending;
	
	public ListSortElement()
	{
		// Defaults: empty code and title, ascending order.
		this.attrCode = "";
		this.attrTitle = "";
		this.ascending = true;
	}
	
	/**
	 * Конструктор инстанса класса на основе аттрибута
	 * @param attr аттрибут выступающий в роли поля сортировки
	 */
	public ListSortElement(Attribute attr)
	{
		this();
		setAttr(attr);
	}
	

    /**
     * Конструктор инстанса класса на основе другого инстанса.
     */
	public ListSortElement(ListSortElement source)
	{
		// Copies only code, title and direction; base Content fields such as uuid are not copied.
		this.attrCode = source.getAttrCode();
		this.attrTitle = source.getAttrTitle();
		this.ascending = source.isAscending();
		
	}
	
	/**
	 * Конструктор инстанса класса
	 * @attrCode код аттрибута выступающего в роли поля сортировки
	 * @attrTitle заголовок аттрибута
	 * @ascending направление сортировки
	 */
	@CheckForNull
	public ListSortElement(String attrCode, String attrTitle, boolean ascending)
	{
		this();
		
		this.setAttrCode(attrCode);
		this.setAttrTitle(attrTitle);
		this.setAscending(ascending);
	}
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) 
	{
		// Equality covers only direction, code and title, matching hashCode. Two elements with the
		// same sort settings are equal whatever their other Content state.
		if (!(obj instanceof ListSortElement))
		{
			return false;
		}
		
		ListSortElement other = (ListSortElement) obj;
		return ObjectUtils.equals(ascending, other.ascending)
				&& ObjectUtils.equals(attrCode, other.attrCode)
				&& ObjectUtils.equals(attrTitle, other.attrTitle);
	}

	@Override
	public String getAttrCode()
	{
		return attrCode;
	}

	@Override
	public String getAttrTitle()
	{
		return attrTitle;
	}

	@Override
	public Collection<Content> getChilds()
	{
		return Collections.emptyList();
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// Must use the same fields as equals to keep the hash contract.
		return ObjectUtils.hashCode(ascending, attrCode, attrTitle);
	}

	@Override
	public boolean isAscending()
	{
		return ascending;
	}

	@Override
	public void setAscending(boolean ascending)
	{
		this.ascending = ascending;
	}

	/**
	 * Задает атрибут, который будет выступать поле сортировки
	 * @param attr атрибут
	 */
	public void setAttr(Attribute attr)
	{
		// The attribute FQN string is stored as the code, not a short code; attr must not be null.
		setAttrCode(attr.getFqn().toString());
		setAttrTitle(attr.getTitle());
	}
	
	@Override
	public void setAttrCode(@Nullable String attrCode)
	{
		this.attrCode = attrCode;
	}

	@Override
	public void setAttrTitle(String attrTitle)
	{
		this.attrTitle = attrTitle;
	}

}
