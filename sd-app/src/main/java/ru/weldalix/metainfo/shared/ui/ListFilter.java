/*
 * Describes an object list's filter as a tree for JAXB and content traversal. This node holds a
 * title, a tool panel and a list of ListFilterAndElement nodes, and each of those holds
 * ListFilterOrElement conditions. The element list is created on first read, so getChilds and the
 * XML writer never see null. XML children are written in the order elements, title, toolPanel.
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
 * Список Условий для списка объектов<br>
 * От данного списка независимы условия Прав, Класса Кейсов и Таб.
 */
@XmlType(name = "ListFilter", propOrder = { "elements", "title", "toolPanel" })
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ListFilter extends Content implements AbstractContentContainer<ListFilterAndElement>
{
	private String title;

	private ArrayList<ListFilterAndElement> elements;

	private ToolPanel toolPanel;

	@Override
	public Collection<Content> getChilds()
	{
		// Null entries are dropped before each element is mapped to Content, so a list such as [a,
		// null, b] yields two children.
		return FunctionalIterables.make(getElements()).filter(Predicates.notNull()).map(FunctionUtils.newType(Content.class)).toCollection(); // список ListFilterAndElement
	}
		
	@Override
	public @XmlElement List<ListFilterAndElement> getElements()
	{
		if (elements == null)
		{
			elements = Lists.newArrayList();
		}

		return elements;
	}
	
	public @XmlElement String getTitle()
	{
		return title;
	}
	
	public @XmlElement ToolPanel getToolPanel()
	{
		return toolPanel;
	}

	// Keeps the given list reference as is; null is accepted because the next getElements call
	// replaces it with a new empty list.
	public void setElements(ArrayList<ListFilterAndElement> value)
	{
		elements = value;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public void setToolPanel(ToolPanel toolPanel)
	{
		this.toolPanel = toolPanel;
	}
}
