/*
 * Holds the XML-mapped settings of a property list: its caption, the attribute group to show, a
 * tool panel and flags for showing the caption and attribute descriptions. The caption list and
 * the tool panel are created on first get, so their getters never return null. The caption is
 * shown by default and attribute descriptions are hidden.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "PropertyListBase")
@XmlSeeAlso({EditablePropertyList.class, PropertyList.class})
public class PropertyListBase extends FlowContent implements ShowCaptionOwner, ShowAttrDescriptionOwner
{

	/**
	 * Группа атрибутов.
	 */
	@XmlElement
	public String getAttributeGroup()
	{
		return attributeGroup;
	}

	/**
	 * Структурный заголовок.
	 */
	@XmlElement(required = true)
	@Override
	public List<LocalizedString> getCaption()
	{
		// Created on first access, because there is no setter and caption entries are added
		// through the returned list.
		if (caption == null)
		{
			caption = new ArrayList<LocalizedString>();
		}
		return caption;
	}

	/**
	 * Дочерние панели.
	 */
	@XmlTransient
	@Override
	public Collection<Content> getChilds()
	{
		// getToolPanel never returns null, so the result always holds exactly one element, the
		// tool panel; Collections2.filter returns a live filtered view, not a copy.
		return Collections2.filter(Arrays.<Content>asList(getToolPanel()), Predicates.<Content>notNull());
	}

	/**
	 * Панель тулов для тулов с иконками
	 */
	@XmlElement
	public ToolPanel getToolPanel()
	{
		if (null == toolPanel)
		{
			// Created with this list passed to the ToolPanel constructor; the report content
			// instead uses the no-argument constructor.
			toolPanel = new ToolPanel(this);
		}
		return toolPanel;
	}

	/**
	 * Показывать описание атрибута?
	 */
	@XmlElement
	@Override
	public boolean isShowAttrDescription()
	{
		return showAttrDescription;
	}

	/**
	 * Показывать заголовок?
	 */
	@XmlElement
	@Override
	public boolean isShowCaption()
	{
		return showCaption;
	}

	public void setAttributeGroup(final String value)
	{
		attributeGroup = value;
	}

	@Override
	public void setShowAttrDescription(final boolean showAttrDescription)
	{
		this.showAttrDescription = showAttrDescription;
	}

	@Override
	public void setShowCaption(final boolean showCaption)
	{
		this.showCaption = showCaption;
	}

	public void setToolPanel(ToolPanel toolPanel)
	{
		this.toolPanel = toolPanel;
	}

	protected ArrayList<LocalizedString> caption;
	protected ToolPanel toolPanel;
	protected String attributeGroup;
	protected boolean showCaption = true/* по умолчанию */;
	protected boolean showAttrDescription = false/* по умолчанию */;
}
