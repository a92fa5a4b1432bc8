/*
 * Result holding the attribute list for one metaclass.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import java.util.ArrayList;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Ответ на получение всех атрибутов метакласса
 *
 */
public class GetAllAttibutesResponse implements Result
{
    /**
     * Список атрибутов
     */
    private ArrayList<Attribute> attributes;

    /**
     * Serialization constructor; getAttributes returns null for an instance created this way,
     * unlike FindDirectLinkAttributesResponse, which creates an empty list on demand.
     */
    public GetAllAttibutesResponse()
    {
    }

    public GetAllAttibutesResponse(ArrayList<Attribute> attributes)
    {
        this.attributes = attributes;
    }

    /**
     * Возвращает список атрибутов
     */
    public ArrayList<Attribute> getAttributes()
    {
        return attributes;
    }
}
