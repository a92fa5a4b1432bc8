/*
 * A toolbar tool that runs the action named by its action string, which also serves as its HasCode
 * code and its debug id. cloneTool builds a fresh instance and fillTool copies the base Tool
 * state, the action, the blockable flag and each caption into it. Subclasses override cloneTool to
 * create their own type and reuse fillTool.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.HasCode;

/**
 * <p>
 * Инструмент, выполняющий действие с кодом {@link #getAction()}.
 * </p>
 */
@XmlType(name = "ActionTool")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ActionTool extends Tool implements HasCode
{

    private String action;

    private ArrayList<LocalizedString> caption;

    /**
     * Признак блокируемости действия. По умолчанию <code>true</code>.
     */
    private boolean blockable = true;

    /**
     * A no-argument constructor is needed by JAXB when reading XML and by cloneTool.
     */
    public ActionTool()
    {
    }

    public ActionTool(@Nullable ToolBar toolBar)
    {
        super(toolBar);
    }
    
    @Override
    public ActionTool cloneTool()
    {
        // The copy is made with the no-argument constructor, and fillTool then copies the state
        // across; subclasses follow the same pattern with their own type.
        ActionTool result = new ActionTool();
        fillTool(result);
        return result;
    }

    @XmlElement
    public String getAction()
    {
        return action;
    }

    @Override
    @XmlElement(required = true)
    public List<LocalizedString> getCaption()
    {
        if (null == caption)
        {
            caption = Lists.newArrayList();
        }
        return caption;
    }

    @Override
    public String getCode()
    {
        // The code is the action string itself, so it is null until setAction is called.
        return action;
    }

    @Override
    public String getDebugId()
    {
        return action;
    }

    @XmlElement
    public boolean isBlockable()
    {
        return blockable;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public void setBlockable(boolean blockable)
    {
        this.blockable = blockable;
    }

    @Override
    public String toString()
    {
        return "ActionTool [action=" + action + "]";
    }

    @Override
    protected void fillTool(Tool tool)
    {
        super.fillTool(tool);
        // The cast needs the target to be an ActionTool or a subclass, and any other Tool throws
        // ClassCastException.
        ActionTool actionTool = (ActionTool)tool;
        actionTool.setAction(getAction());
        actionTool.setBlockable(isBlockable());
        // Each caption is copied into a new LocalizedString with the same language and value, so
        // editing the clone's captions leaves the original's unchanged.
        for (LocalizedString str : getCaption())
        {
            actionTool.getCaption().add(new LocalizedString(str.getLang(), str.getValue()));
        }
    }

}
