/*
 * Models one toolbar button as a JAXB-mapped leaf of the content tree: it keeps a presentation
 * type string and a free-form parameter map, and reaches upward through its ToolBar parent.
 * cloneTool and fillTool build copies, and fillTool is protected so subclasses can copy the shared
 * state into their own instances.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.metainfo.server.spi.store.jxb.IPropertiesJaxbAdapter;

/**
 * инструмент.
 *
 */
@XmlType(name = "Tool")
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlSeeAlso({ ActionTool.class, ChangeStateTool.class, ShowRemovedTool.class, RefreshObjectListTool.class,
        EventFilterTool.class, AdvlistPrsSelectTool.class, ScaleSelectTool.class })
public class Tool extends Content
{
    // Groups the push-style presentation values so callers can test membership with a single
    // contains call; DEFAULT_PRESENTATIONS below does the same for the default-style ones.
    public static Set<String> PUSH_PRESENTATIONS = Sets.newHashSet(PresentationType.PUSH, PresentationType.PUSH_ICON_ONLY,
            PresentationType.PUSH_TEXT_ONLY);
    public static Set<String> DEFAULT_PRESENTATIONS = Sets.newHashSet(PresentationType.DEFAULT,
            PresentationType.DEFAULT_ICON_ONLY, PresentationType.DEFAULT_TEXT_ONLY);

    private String presentationType;
    private MapProperties params = new MapProperties();

    /** конструктор для JAXB */
    public Tool()
    {
        // Delegates to the parent constructor so a JAXB-created tool also starts with the DEFAULT
        // presentation type.
        this(null);
    }

    /** конструктор */
    public Tool(@Nullable ToolBar parent)
    {
        super(parent);
        presentationType = PresentationType.DEFAULT;
    }

    /** создать копию инструмента */
    public Tool cloneTool()
    {
        // Builds a plain Tool, so the copy carries over the uuid, parent, profiles, presentation
        // type and params, but not any subclass type.
        Tool result = new Tool();
        fillTool(result);
        return result;
    }

    @XmlTransient
    public Content getAssociatedContent()
    {
        // Climbs from the tool to its toolbar, then the tool panel, then the panel's own parent;
        // throws NullPointerException if the tool has no toolbar or the toolbar has no panel.
        return getParent().getParent().getParent();
    }

    @Override
    public Collection<Content> getChilds()
    {
        return Collections.emptyList();
    }

    @XmlJavaTypeAdapter(IPropertiesJaxbAdapter.class)
    @XmlElement(name = "params")
    public IProperties getParams()
    {
        return params;
    }

    @Override
    @XmlTransient
    public ToolBar getParent()
    {
        return (ToolBar)super.getParent();
    }

    @XmlElement
    public String getPresentationType()
    {
        return presentationType;
    }

    public void setParams(IProperties params)
    {
        // Wraps the given properties in a new MapProperties, so the field keeps its concrete type
        // whatever IProperties implementation is passed.
        this.params = new MapProperties(params);
    }

    public void setPresentationType(String presentationType)
    {
        this.presentationType = presentationType;
    }

    public Tool setToolBar(ToolBar toolBar)
    {
        super.setParent(toolBar);
        return this;
    }

    protected void fillTool(Tool tool)
    {
        tool.setParent(getParent());
        tool.setParams(getParams());
        tool.setPresentationType(getPresentationType());
        tool.setProfiles(getProfiles());
        tool.setUuid(getUuid());
    }

    public interface PresentationType
    {
        /** тип представления по умолчанию */
        String DEFAULT = "default";
        String DEFAULT_TEXT_ONLY = "defaultTextOnly";
        String DEFAULT_ICON_ONLY = "defaultIconOnly";

        String PUSH = "push";
        String PUSH_TEXT_ONLY = "pushTextOnly";
        String PUSH_ICON_ONLY = "pushImageOnly";

        /** ссылка */
        String LINK = "link";
    }

}
