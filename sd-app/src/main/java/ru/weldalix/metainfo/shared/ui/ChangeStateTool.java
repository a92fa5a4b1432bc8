/*
 * An action tool fixed to the "transitionChangeState" action, which keeps its state transition in
 * the inherited params under the key "changeStateTransition". The transition getters are
 * XmlTransient, so the transition reaches XML only through params.
 */
package ru.weldalix.metainfo.shared.ui;

import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.metainfo.shared.elements.wf.TransitionLite;
import ru.weldalix.metainfo.shared.elements.wf.TransitionLiteImpl;

@XmlType(name = "ChangeStateTool")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ChangeStateTool extends ActionTool
{
    public ChangeStateTool()
    {
        // Delegating with a null toolbar means both constructors set the fixed action.
        this(null);
    }

    public ChangeStateTool(@Nullable ToolBar toolBar)
    {
        super(toolBar);
        setAction("transitionChangeState");
    }
    
    @Override
    public ChangeStateTool cloneTool()
    {
        // The constructor already sets the fixed action, and fillTool then copies the original's
        // action and captions over it.
        ChangeStateTool result = new ChangeStateTool();
        fillTool(result);
        return result;
    }

    @XmlTransient
    public String getTargetStateCode()
    {
    	TransitionLite tr = getTransition();
        // Returns null when no transition is stored; otherwise returns that transition's end state
        // code.
        return tr != null ? tr.getEndState() : null;
    }

    @XmlTransient
    public TransitionLite getTransition()
    {
        // The cast assumes that only setTransition writes this key.
        return (TransitionLite)getParams().getProperty("changeStateTransition");
    }

    public void setTransition(@Nullable String beginStateCode, String endStateCode)
    {
        // Replaces any earlier transition; only beginStateCode is allowed to be null.
        getParams().setProperty("changeStateTransition", new TransitionLiteImpl(beginStateCode, endStateCode));
    }
}
