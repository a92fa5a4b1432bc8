/*
 * Extends the plain relation with the name of the attribute that holds the object identifier, kept
 * in a simple settable field.
 */
package ru.weldalix.metainfo.shared.elements;

/**
 * Реализация связи по атрибуту, хранящему идентификатор объекта
 */
public class UUIDRelationImpl extends RelationImpl implements UUIDRelation
{
    private static final long serialVersionUID = 1L;

    private String attribute;

    @Override
    public String getAttribute()
    {
        return attribute;
    }

    public void setAttribute(String attribute)
    {
        this.attribute = attribute;
    }
}
