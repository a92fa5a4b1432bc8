/*
 * Report list content: a caption, a show-caption flag (true by default) and a collection of
 * template codes. Unlike the caption, templates is not created on first access, so getTemplates
 * returns null until setTemplates is called. setTemplates keeps the given collection itself rather
 * than a copy.
 */
package ru.weldalix.metainfo.shared.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "ReportsList")
public class ReportsList extends FlowContent implements ShowCaptionOwner
{

    /**
     * Структурный заголовок.
     */
	@XmlElement(required = true)
	@Override
	public List<LocalizedString> getCaption()
	{
		if (caption == null)
		{
			caption = new ArrayList<LocalizedString>();
		}
		return caption;
	}

    /**
     * Дочерних элементов нет.
     */
	@XmlTransient
	@Override
    public Collection<Content> getChilds()
    {
		// Returns the shared immutable empty list, so adding children through it throws
		// UnsupportedOperationException.
		return Collections.emptyList();
    }

    @XmlElement(name = "templates")
    public Collection<String> getTemplates()
    {
        return templates;
    }

	/**
	 * Показывать заголовок? По умолчанию - да.
	 */
	@XmlElement
	@Override
	public boolean isShowCaption()
	{
		return showCaption;
	}

	@Override
	public void setShowCaption(boolean showCaption)
	{
		this.showCaption = showCaption;
	}

	public void setTemplates(Collection<String> templates)
    {
        this.templates = templates;
    }

	protected ArrayList<LocalizedString> caption;
	protected boolean showCaption = true /* по умолчанию */ ;

    /**
     * Null until set; declared as a Collection, so any collection type can be stored here.
     */
    protected Collection<String> templates;
}
