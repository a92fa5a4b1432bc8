/*
 * Immutable lookup key made of an operation on the left side, an operation on the right side and a
 * domain, each of which may be null, so a key can name just one side of a relation.
 */
package ru.weldalix.bcp.server.registry;

import javax.annotation.Nullable;

import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Ключ индекса связей между операциями: левая или правая операция связи и домен
 */
public class RelationKey
{
    @Nullable
    final String left;
    @Nullable
    final String right;
    @Nullable
    final String domainId;

    public RelationKey(@Nullable String left, @Nullable String right, @Nullable String domainId)
    {
        this.left = left;
        this.right = right;
        this.domainId = domainId;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof RelationKey))
        {
            return false;
        }
        RelationKey other = (RelationKey)obj;
        // All three parts must match, and hashCode is built from the same three parts, so equal
        // keys land in the same hash bucket.
        return ObjectUtils.equals(left, other.left) && ObjectUtils.equals(right, other.right)
            && ObjectUtils.equals(domainId, other.domainId);
    }

    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(left, right, domainId);
    }
}
