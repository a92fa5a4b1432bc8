package ru.weldalix.metainfo.shared.elements;

/**
 * Реализация связей "многие к одному" и "многие ко многим" по атрибуту
 */
public class ManyToAnyRelationImpl extends RelationImpl implements ManyToOneRelation, ManyToManyRelation
{
    private static final long serialVersionUID = 1L;

    /**
     * One field serves both relation kinds. It holds the reference attribute for many-to-one and
     * the link-set attribute for many-to-many.
     */
    private String attribute;

    @Override
    public String getAttribute()
    {
        return attribute;
    }

    @Override
    public void setAttribute(String attribute)
    {
        this.attribute = attribute;
    }
}
