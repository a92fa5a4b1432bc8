package ru.weldalix.metainfo.shared.relations;

import com.google.gwt.user.client.rpc.IsSerializable;

import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Relation;

/**
 * Путь по связи, едиом в один конец рассмотрена, может двигаться в прямую сторону, может в
 * обратную. В обоих случаях имеет однократную кратность. Хранит текущую связь и направление.
 */
public class RelationWay implements IsSerializable
{
    /**
     * Связь
     */
    Relation relation;

    /**
     * Если true - это путь от left, если false - от right. Никакого отношения не имеет к типам,
     * задающим направление в связи. Даже для bidirectional.
     */
    boolean outgoing;

    public RelationWay()
    {
        super();
    }

    /**
     * @param relation relation
     * @param outgoing outgoing
     */
    public RelationWay(Relation relation, boolean outgoing)
    {
        super();
        this.relation = relation;
        this.outgoing = outgoing;
    }

    @Override
    public boolean equals(Object object)
    {
        if (object == null || getClass() != object.getClass())
            return false;
        RelationWay other = (RelationWay)object;

        // Relations are compared by class and sides, not by type or identity, so two different
        // relations of the same class between the same classes count as equal ways.
        return outgoing == other.outgoing && ObjectUtils.equals(relation.getLeft(), other.relation.getLeft())
            && relation.getClass().equals(other.relation.getClass())
            && ObjectUtils.equals(relation.getRight(), other.relation.getRight());
    }

    public ClassFqn getFrom()
    {
        // For an incoming way the walk starts from the right side and ends at the left.
        return outgoing ? relation.getLeft() : relation.getRight();
    }

    public Relation getRelation()
    {
        return relation;
    }

    public ClassFqn getTo()
    {
        return outgoing ? relation.getRight() : relation.getLeft();
    }

    @Override
    public int hashCode()
    {
        // Uses the same fields as equals so equal ways hash alike.
        return ObjectUtils.hashCode(outgoing, relation.getLeft(), relation.getClass(), relation.getRight());
    }

    public boolean isOutgoing()
    {
        return outgoing;
    }

    @Override
    public String toString()
    {
        return "RalationWay [" + relation + "," + outgoing + "]";
    }

}
