package ru.weldalix.metainfo.shared.elements;

/**
 * Реализация связи метакласса без родителя с корнем
 */
public class NullParentRelationImpl extends RelationImpl implements NullParentRelation
{
    /**
     * Declares no state of its own; everything, including serialization, comes from RelationImpl.
     */
    private static final long serialVersionUID = 1L;
}
