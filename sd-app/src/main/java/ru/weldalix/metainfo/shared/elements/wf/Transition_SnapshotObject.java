/*
 * Carries a transition for GWT RPC. It is filled through the __init__ setters after the
 * no-argument constructor and then read through the Transition getters. It does not override
 * equals or hashCode, so, unlike TransitionLiteImpl, two instances with the same codes are still
 * different objects.
 */
package ru.weldalix.metainfo.shared.elements.wf;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Срез перехода между состояниями для передачи на клиент.
 */
public class Transition_SnapshotObject implements Transition, Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    private String beginState;
    private String endState;
    private String title;
    /**
     * Defaults to false, so a transition reads as disabled until __init__enabled(true) is called.
     */
    private boolean enabled;
    private ClassFqn declaredMetaClass;

    public Transition_SnapshotObject()
    {
    }

    public void __init__beginState(String beginState)
    {
        this.beginState = beginState;
    }

    public void __init__declaredMetaClass(ClassFqn declaredMetaClass)
    {
        this.declaredMetaClass = declaredMetaClass;
    }

    public void __init__enabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void __init__endState(String endState)
    {
        this.endState = endState;
    }

    public void __init__title(String title)
    {
        this.title = title;
    }

    @Override
    public String getBeginState()
    {
        return beginState;
    }

    @Override
    public ClassFqn getDeclaredMetaClass()
    {
        return declaredMetaClass;
    }

    @Override
    public String getEndState()
    {
        return endState;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public String toString()
    {
        // Shows both codes and the title, with any null printed as "null".
        return "Transition [" + beginState + "->" + endState + ", title=" + title + "]";
    }
}
