/*
 * Serializable snapshot of an access marker group, holding a code, a title and a display order.
 * The no-arg constructor creates it, and the __init__ setters fill it.
 */
package ru.weldalix.metainfo.shared.elements.sec;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

/**
 * Срез группы маркеров доступа для передачи на клиент.
 */
public class MarkerGroup_SnapshotObject implements MarkerGroup, Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    private String code;
    private String title;
    /**
     * Display position returned by getOrder. It defaults to 0 until __init__order runs, so groups
     * that were never set share position 0.
     */
    private int order;

    /**
     * The no-arg constructor is used for serialization. Fields stay null or 0 until the __init__
     * setters run.
     */
    public MarkerGroup_SnapshotObject()
    {
    }

    public void __init__code(String code)
    {
        this.code = code;
    }

    public void __init__order(int order)
    {
        this.order = order;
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
    public int getOrder()
    {
        return order;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public String toString()
    {
        return "MarkerGroup [code=" + code + ", title=" + title + "]";
    }
}
