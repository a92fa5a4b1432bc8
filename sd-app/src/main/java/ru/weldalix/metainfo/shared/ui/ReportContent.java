/*
 * Report content on a layout: its caption, the report template code, report parameters and a tool
 * panel. Through Report and HasParameters it also serves as a report description. getTemplateCode
 * forwards to getTemplate, and getUUID forwards to the inherited getUuid. Parameters are left out
 * of the XML mapping.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.reports.shared.HasParameters;
import ru.weldalix.reports.shared.Report;
import ru.weldalix.reports.shared.ReportParameter;

@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "ReportContent")
public class ReportContent extends FlowContent implements ShowCaptionOwner, Report, HasParameters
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
     * Дочерние панели.
     */
	@XmlTransient
	@Override
    public Collection<Content> getChilds()
    {
		// getToolPanel always creates a panel if none is set, so this view holds exactly that one
		// panel.
		return Collections2.filter(Arrays.<Content>asList(getToolPanel()), Predicates.<Content>notNull());
    }

    /**
     * Excluded from XML, so parameters read back from XML start as the empty list from the field
     * initializer.
     */
    @XmlTransient
	@Override
	public ArrayList<ReportParameter> getParameters()
	{
		return parameters;
	}

    /**
     * Код шаблона отчета.
     */
    @XmlElement(name = "template")
    public String getTemplate()
    {
        return template;
    }

    /**
     * Код шаблона отчета.
     */
    @Override
    public String getTemplateCode()
    {
    	return getTemplate();
    }

	/**
	 * Панель тулов для тулов с иконками
	 */
	@XmlElement
	public ToolPanel getToolPanel()
	{
		if (null == toolPanel)
		{
			// Created on first access with the no-argument constructor, so the getter never
			// returns null.
			toolPanel = new ToolPanel();
		}
		return toolPanel;
	}

	/**
	 * UUID отчета.
	 */
	@Override
	public String getUUID()
	{
		return getUuid();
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
	public void setParameters(ArrayList<ReportParameter> parameters)
	{
		// Replaces the list rather than copying into it; passing null makes getParameters return
		// null.
		this.parameters = parameters;
	}

	@Override
	public void setShowCaption(boolean showCaption)
	{
		this.showCaption = showCaption;
	}

	public void setTemplate(String template)
	{
		this.template = template;
	}
	
	public void setToolPanel(ToolPanel toolPanel)
	{
		this.toolPanel = toolPanel;
	}

	protected ArrayList<LocalizedString> caption;
	protected boolean showCaption = true;
    protected ToolPanel toolPanel;

	protected String template;
	/**
	 * Starts as an empty list so getParameters returns non-null until setParameters replaces it.
	 */
	private ArrayList<ReportParameter> parameters = Lists.newArrayList();
}
