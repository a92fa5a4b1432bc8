/*
 * Middle level of the filter tree: a ListFilter holds these nodes, and each node holds
 * ListFilterOrElement conditions, exposed both as its element list and, without null entries, as
 * its content children. There is no setter, so JAXB and callers fill the list that getElements
 * returns.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.commons.shared.utils.FunctionUtils;

/**
 * <p>
 * Элемент списка Условий Фильтра, <br>
 * все входящие в данный список Условия должны работать по И
 */
@XmlType(name = "ListFilterAndElement", propOrder = { "elements" })
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ListFilterAndElement extends Content implements AbstractContentContainer<ListFilterOrElement<?>>
{

	/** Список логических условий, работающих по ИЛИ */
	private ArrayList<ListFilterOrElement<?>> elements;


	@Override
	public Collection<Content> getChilds()
	{
		return FunctionalIterables.make(getElements()).filter(Predicates.notNull()).map(FunctionUtils.newType(Content.class)).toCollection(); // список ListFilterOrElement
	}

	@Override
	public @XmlElement List<ListFilterOrElement<?>> getElements()
	{
		// The list is created lazily, so callers that add to the returned list never get null.
		if(elements == null)
		{
			elements = Lists.newArrayList();
		}
		return elements;
	}
	

	
}
