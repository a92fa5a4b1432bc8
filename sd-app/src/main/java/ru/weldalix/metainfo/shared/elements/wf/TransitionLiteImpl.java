/*
 * Represents a transition by its begin and end state codes plus an optional title, serializable
 * for Java and GWT RPC. equals accepts any TransitionLite and reads the other object's codes
 * through its getters. hashCode hashes the same two codes, and the title is left out of both.
 */
package ru.weldalix.metainfo.shared.elements.wf;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

/**
 * Переход между состояниями, передаваемый между клиентом и сервером. Переходы равны, если равны
 * коды их начальных и конечных состояний; название не учитывается.
 */
public class TransitionLiteImpl implements TransitionLite, Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    /** Код начального состояния */
    private String beginState;
    /** Код конечного состояния */
    private String endState;
    /** Название перехода */
    private String title;

    /**
     * The two-argument form leaves the title null.
     */
    public TransitionLiteImpl(String beginState, String endState)
    {
        this(beginState, endState, null);
    }

    public TransitionLiteImpl(String beginState, String endState, String title)
    {
        this.beginState = beginState;
        this.endState = endState;
        this.title = title;
    }

    /**
     * Для сериализации
     */
    protected TransitionLiteImpl()
    {
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof TransitionLite))
        {
            return false;
        }
        TransitionLite other = (TransitionLite)obj;
        // Both codes are compared null-safely, so a->null equals another a->null, and an a->b with
        // any title equals a->b.
        return equalsNullable(beginState, other.getBeginState()) && equalsNullable(endState, other.getEndState());
    }

    @Override
    public String getBeginState()
    {
        return beginState;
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
    public int hashCode()
    {
        int result = null == beginState ? 0 : beginState.hashCode();
        // Uses the same two codes as equals; for example, both null gives 0, and only a null end
        // state gives 31 times the begin state's hash.
        return 31 * result + (null == endState ? 0 : endState.hashCode());
    }

    @Override
    public String toString()
    {
        // Null codes print as "null", for example "a->null".
        return beginState + "->" + endState;
    }

    private static boolean equalsNullable(String s1, String s2)
    {
        return null == s1 ? null == s2 : s1.equals(s2);
    }
}
