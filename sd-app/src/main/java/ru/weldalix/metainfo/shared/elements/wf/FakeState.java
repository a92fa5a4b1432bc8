/*
 * Carries only a state's code and title, which are set through the public constructor and have no
 * setters. Equality is object identity, because equals is not overridden. The object is
 * serializable by both Java and GWT RPC.
 */
package ru.weldalix.metainfo.shared.elements.wf;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;

/**
 * Код и название состояния, передаваемые на клиент вместо самого состояния.
 */
public class FakeState implements HasCodeAndTitle, Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    /** Код состояния */
    private String code;
    /** Название состояния */
    private String title;

    public FakeState(String code, String title)
    {
        this.code = code;
        this.title = title;
    }

    /**
     * Для сериализации
     */
    protected FakeState()
    {
    }

    @Override
    public String getCode()
    {
        return code;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public String toString()
    {
        // For example, code "open" with title "Open" gives "open (Open)".
        return code + " (" + title + ")";
    }
}
