package ru.weldalix.metainfo.shared.relations;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Relation;

/**
 * Ключ, который указыкает для какой связи дальше нужно искать (left/type/right), нулл означает то,
 * что интересоваться этим атрибутом не нужно
 */
public class RelationBaseKey
{
    /**
     * Левая сторона связи
     */
    @CheckForNull
    ClassFqn left;

    /**
     * Правая сторона связи
     */
    @CheckForNull
    ClassFqn right;

    /**
     * Тип связи
     */
    @CheckForNull
    String type;

    /**
     * A null field means that side or type is ignored, so this key matches nothing that
     * registerRelation stores.
     */
    public RelationBaseKey()
    {
        super();
    }

    /**
     * @param left  left
     * @param type  type
     * @param right right
     */
    public RelationBaseKey(@Nullable ClassFqn left, @Nullable String type, @Nullable ClassFqn right)
    {
        this.left = left;
        this.type = type;
        this.right = right;
    }

    /**
     * Копировать ключ, соответствующий связи.
     *
     * @param relation relation
     */
    public RelationBaseKey(Relation relation)
    {
        // The full key of a relation; RelationIndexes also stores partial keys with some fields
        // null.
        left = relation.getLeft();
        type = relation.getType();
        right = relation.getRight();
    }

    @Override
    public boolean equals(Object other)
    {
        // Exact class match keeps equality symmetric if a subclass adds fields.
        if (other == null || getClass() != other.getClass())
            return false;

        RelationBaseKey oth = (RelationBaseKey)other;
        return ObjectUtils.equals(left, oth.left) && ObjectUtils.equals(type, oth.type)
            && ObjectUtils.equals(right, oth.right);
    }

    @Override
    public int hashCode()
    {
        // Must stay consistent with equals, because keys are looked up in a hash multimap.
        return ObjectUtils.hashCode(left, type, right);
    }

}
