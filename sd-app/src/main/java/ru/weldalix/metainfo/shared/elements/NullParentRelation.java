package ru.weldalix.metainfo.shared.elements;

/**
 * Связь метакласса без родителя с корнем
 */
public interface NullParentRelation extends Relation
{
}
