/*
 * Groups toolbars under a window or other content and offers a flattened view of all their tools;
 * the code field is kept in memory only and is not written to XML.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Панель инструментов.
 *
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "ToolPanel")
public class ToolPanel extends Content
{

    protected ArrayList<ToolBar> toolBars;
    private String code;
    /**
     * Defaults to true, so captions are shown unless the XML or a caller turns them off.
     */
    private boolean showToolCaptions = true;

    public ToolPanel()
    {
    }

    public ToolPanel(Content parent)
    {
        super(parent);
    }

    @Override
    @XmlTransient
    public Collection<Content> getChilds()
    {
        return (Collection)Collections2.filter(this.getToolBars(), Predicates.notNull());
    }

    @XmlTransient
    public String getCode()
    {
        return code;
    }

    @XmlElement
    public List<ToolBar> getToolBars()
    {
        // Created lazily so both JAXB and callers get a non-null list even when no toolbars were
        // set.
        if(toolBars == null)
            toolBars = new ArrayList<>();

        return toolBars;
    }

    public List<Tool> getTools()
    {
        // A new list filled in toolbar order; with toolbars holding two and one tools the result
        // has three, and adding to or removing from it leaves the toolbars' own lists unchanged.
        List<Tool> result = Lists.newArrayList();
        for(ToolBar toolBar : getToolBars())
        {
            result.addAll(toolBar.getTools());
        }
        return result;
    }

    @XmlElement
    public boolean isShowToolCaptions()
    {
        return showToolCaptions;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setShowToolCaptions(boolean showToolCaptions)
    {
        this.showToolCaptions = showToolCaptions;
    }

}
