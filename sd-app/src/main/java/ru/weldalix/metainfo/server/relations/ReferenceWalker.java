/*
 * A base walker limited to the manyToOne, manyToMany and uuidRelation types, following incoming
 * relations only.
 */
package ru.weldalix.metainfo.server.relations;

import java.util.Arrays;

public class ReferenceWalker<T> extends RelationWalkerBase<T>
{
    public ReferenceWalker()
    {
        requiredRelationType = Arrays.asList("manyToOne", "manyToMany", "uuidRelation");
        direction = false;
    }
}
