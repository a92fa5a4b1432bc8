/*
 * Pairs a presentation code with the free-form properties inherited from MapProperties. The code
 * is set through __init__code, and toString returns it, so toString yields null until that call.
 */
package ru.weldalix.metainfo.shared.elements;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import ru.weldalix.common.shared.utils.MapProperties;

/**
 * Срез представления атрибута для передачи на клиент
 */
public class Presentation_SnapshotObject extends MapProperties implements Presentation, Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    private String code;

    public Presentation_SnapshotObject()
    {
    }

    public void __init__code(String code)
    {
        this.code = code;
    }

    @Override
    public String getCode()
    {
        return code;
    }

    @Override
    public String toString()
    {
        return code;
    }
}
