/*
 * Holds the ordered ListSortElement entries that make up one list sort setting, marshalled to XML
 * under the type name ListOrder. The element list is created on first read, and getChilds returns
 * its non-null entries as Content.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.commons.shared.utils.FunctionUtils;

/**
 * Строчка настроек сортировки списка
 */
@XmlType(name="ListOrder", propOrder = { "elements" })
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ListSort extends Content
{
	List<ListSortElement> elements;
	
	@Override
	public Collection<Content> getChilds()
	{
		return FunctionalIterables.make(getElements()).filter(Predicates.notNull()).map(FunctionUtils.newType(Content.class)).toCollection(); // список ListSortElement
	}
	
	public @XmlElement List<ListSortElement> getElements()
	{
		if(elements == null)
			elements = Lists.newArrayList();
		return elements;
	}
	
	// Accepts any List implementation and keeps the reference; a null value is replaced by a new
	// list on the next read.
	public void setElements(List<ListSortElement> elements)
	{
		this.elements = elements;
	}
}
