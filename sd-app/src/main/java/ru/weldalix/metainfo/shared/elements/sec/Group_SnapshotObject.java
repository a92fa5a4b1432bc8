/*
 * Serializable snapshot of a user group that holds only the code and the title. The no-arg
 * constructor creates it, and the __init__ setters fill it.
 */
package ru.weldalix.metainfo.shared.elements.sec;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

/**
 * Срез группы пользователей для передачи на клиент.
 */
public class Group_SnapshotObject implements Group, Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    /** Код */
    private String code;
    /** Наименование */
    private String title;

    /**
     * The no-arg constructor is needed for serialization. Both fields stay null until their
     * __init__ setters run.
     */
    public Group_SnapshotObject()
    {
    }

    public void __init__code(String code)
    {
        this.code = code;
    }

    public void __init__title(String title)
    {
        this.title = title;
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
        // Builds a text form from the code and the title. Either one prints as "null" if it was
        // never set.
        return "SecGroup [code=" + code + ", title=" + title + "]";
    }
}
