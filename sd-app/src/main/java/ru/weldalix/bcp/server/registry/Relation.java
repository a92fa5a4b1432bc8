package ru.weldalix.bcp.server.registry;

import ru.weldalix.bcp.server.registry.IBusinessOperationsRegistry.RelationOp;

/**
 * Связь "left op right" между операциями процесса
 */
public class Relation
{
    final String left;
    final RelationOp op;
    final String right;
    /** процесс, в котором действует связь */
    final String processId;
    /** приоритет регистрации: связь с большим приоритетом заменяет связь между теми же операциями */
    final int priority;

    /**
     * Priority defaults to 0.
     */
    public Relation(String left, RelationOp op, String right, String processId)
    {
        this(left, op, right, processId, 0);
    }

    /**
     * Relation defines no equals or hashCode, so index sets compare relations by identity.
     */
    Relation(String left, RelationOp op, String right, String processId, int priority)
    {
        this.left = left;
        this.op = op;
        this.right = right;
        this.processId = processId;
        this.priority = priority;
    }
}
