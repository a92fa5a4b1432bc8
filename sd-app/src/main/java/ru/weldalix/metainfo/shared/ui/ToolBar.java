/*
 * Holds an ordered list of tools plus a code and feature names, and sits under a ToolPanel in the
 * content tree; JAXB reads and writes the tools under a separate element name for each tool
 * subclass.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Тулбар.
 *
 */
@XmlType(name = "ToolBar")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ToolBar extends Content
{
    protected ArrayList<Tool> tools = Lists.newArrayList();
    private String code;
    private ArrayList<String> features = Lists.newArrayList();

    public ToolBar()
    {
    }

    public ToolBar(@Nullable ToolPanel toolPanel)
    {
        super(toolPanel);
    }

    public ToolBar addTool(Tool tool)
    {
        // Only appends; the tool's parent is not set here, so call setToolBar on the tool as well
        // when getAssociatedContent will be needed.
        tools.add(tool);
        return this;
    }

    @Override
    @XmlTransient
    public Collection<Content> getChilds()
    {
        // Returns a live filtered view that skips null entries; the raw cast is needed because a
        // List of Tool is not a Collection of Content.
        return (Collection)Collections2.filter(this.getTools(), Predicates.notNull());
    }

    @XmlElement
    public String getCode()
    {
        return code;
    }

    @XmlElement(name = "feature")
    public List<String> getFeatures()
    {
        return features;
    }

    @Override
    @XmlTransient
    public ToolPanel getParent()
    {
        return (ToolPanel)super.getParent();
    }

    /**
     * Each element name selects the Tool subclass to instantiate on unmarshalling; a plain "tools"
     * element yields a base Tool.
     */
    @XmlElements({ @XmlElement(name = "action", type = ActionTool.class),
            @XmlElement(name = "change-state", type = ChangeStateTool.class),
            @XmlElement(name = "show-removed", type = ShowRemovedTool.class),
            @XmlElement(name = "refresh-list", type = RefreshObjectListTool.class),
            @XmlElement(name = "advlist-presentation-select", type = AdvlistPrsSelectTool.class),
            @XmlElement(name = "tools") })
    public List<Tool> getTools()
    {
        return tools;
    }

    public void setCode(String code)
    {
        this.code = code;
    }
}
