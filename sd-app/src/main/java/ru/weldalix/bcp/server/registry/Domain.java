package ru.weldalix.bcp.server.registry;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.SetMultimap;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.CheckForNull;

import ru.weldalix.bcp.server.operations.IAtomOperation;
import ru.weldalix.bcp.server.registry.IBusinessOperationsRegistry.RelationOp;

/**
 * Домен реестра бизнес-операций. Домены образуют дерево (глобальный домен, домены классов, домены типов): операции и
 * связи, зарегистрированные во внешнем домене, действуют и во вложенных. Операция, зарегистрированная во вложенном
 * домене, перекрывает операцию с тем же идентификатором во внешнем; связи всех доменов цепочки складываются.
 */
public class Domain extends HasId
{
    /** внешний (родительский) домен, null для глобального домена */
    @CheckForNull
    Domain outer;
    /** вложенные домены */
    final Set<Domain> inners = Sets.newConcurrentHashSet();

    /** операции, зарегистрированные по идентификатору */
    private final Map<String, Operation> operations = new ConcurrentHashMap<>();
    /** операции по умолчанию, по идентификатору операции */
    private final Map<String, Operation> defaultOperations = new ConcurrentHashMap<>();
    /** операции по умолчанию, по типу атрибута */
    private final Map<String, Operation> defaultOperationsByAttrType = new ConcurrentHashMap<>();
    /**
     * связи между операциями по идентификатору процесса; каждая связь проиндексирована дважды: по левой и по правой
     * операции
     */
    private final Map<String, SetMultimap<RelationKey, Relation>> relations = new ConcurrentHashMap<>();

    Domain(String id)
    {
        super(id);
    }

    /**
     * Возвращает операцию по умолчанию для атрибутов указанного типа, зарегистрированную в домене или во внешних
     * доменах
     */
    @CheckForNull
    Operation getDefaultOperation(String attrType)
    {
        // Walks from this domain outward; the nearest domain with a registration for the attribute
        // type wins, whatever the priorities in outer domains.
        for (Domain domain = this; domain != null; domain = domain.outer)
        {
            Operation op = domain.defaultOperationsByAttrType.get(attrType);
            if (op != null)
            {
                return op;
            }
        }
        return null;
    }

    /**
     * Возвращает операцию по умолчанию с указанным идентификатором
     */
    @CheckForNull
    Operation getDefaultOpById(String id)
    {
        return searchOperationInBranch(false, id);
    }

    /**
     * Возвращает операцию, зарегистрированную по идентификатору (не по умолчанию)
     */
    @CheckForNull
    Operation getNonDefaultOperation(String id)
    {
        return searchOperationInBranch(true, id);
    }

    /**
     * @return true, если id - идентификатор операции по умолчанию
     */
    boolean hasDefaultOperation(String id)
    {
        return getDefaultOpById(id) != null;
    }

    /**
     * @return true, если операция зарегистрирована по идентификатору (не по умолчанию)
     */
    boolean isRegisteredOperation(String id)
    {
        return getNonDefaultOperation(id) != null;
    }

    /**
     * Добавляет в result левые операции связей указанных видов, правая операция которых - rightId
     */
    void queryLeftOpIds(Set<String> result, BOProcess process, String rightId, RelationOp... ops)
    {
        // The key has null left and null domain; getRelations fills in each domain's id to match
        // the right-operation index entries.
        query(result, process, new RelationKey(null, rightId, null), false, ops);
    }

    /**
     * Добавляет в result левые операции связей указанных видов, правая операция которых - операция по умолчанию
     * defOpId (связи, действующие для всех операций, выполняемых этой операцией по умолчанию)
     */
    void queryLeftOpIdsWithDefaultRight(Set<String> result, BOProcess process, String defOpId, RelationOp... ops)
    {
        // Default-operation ids and ordinary ids share one relation index, so defOpId is looked up
        // as a plain right id.
        queryLeftOpIds(result, process, defOpId, ops);
    }

    /**
     * Добавляет в result правые операции связей указанных видов, левая операция которых - leftId
     */
    void queryRightOpIds(Set<String> result, BOProcess process, String leftId, RelationOp... ops)
    {
        query(result, process, new RelationKey(leftId, null, null), true, ops);
    }

    /**
     * Добавляет в result правые операции связей указанных видов, левая операция которых - операция по умолчанию
     * defOpId (связи, действующие для всех операций, выполняемых этой операцией по умолчанию)
     */
    void queryRightOpIdsWithDefaultLeft(Set<String> result, BOProcess process, String defOpId, RelationOp... ops)
    {
        // Same as queryLeftOpIdsWithDefaultRight: defOpId is looked up as a plain left id.
        queryRightOpIds(result, process, defOpId, ops);
    }

    /**
     * Регистрирует операцию по умолчанию для атрибутов указанного типа. Регистрация с меньшим приоритетом не
     * заменяет уже имеющуюся.
     */
    void registerDefaultOperation(String id, Class<? extends IAtomOperation> operationClass, String attrType,
        int priority)
    {
        // The same Operation goes into both maps with a separate priority check each, so it can
        // replace the entry in one map and not in the other.
        Operation op = new Operation(id, this, operationClass.getName(), priority);
        putIfNotLowerPriority(defaultOperationsByAttrType, attrType, op);
        putIfNotLowerPriority(defaultOperations, id, op);
    }

    /**
     * Регистрирует операцию по идентификатору. Регистрация с меньшим приоритетом не заменяет уже имеющуюся.
     */
    void registerOperation(String id, Class<? extends IAtomOperation> operationClass, int priority)
    {
        // Equal priority replaces the existing registration; only a strictly lower one is ignored.
        putIfNotLowerPriority(operations, id, new Operation(id, this, operationClass.getName(), priority));
    }

    /**
     * Регистрирует связи "left relationOp right" для каждой пары левой и правой операций в процессе. Связь между
     * теми же операциями, зарегистрированная с большим приоритетом, не заменяется.
     */
    void registerRelations(Collection<String> leftIds, RelationOp relationOp, Collection<String> rightIds,
        String processId, int priority)
    {
        SetMultimap<RelationKey, Relation> index = relations.get(processId);
        if (index == null)
        {
            index = HashMultimap.create();
            relations.put(processId, index);
        }
        for (String leftId : leftIds)
        {
            // Keys carry this domain's id to match the lookup key built in getRelations.
            RelationKey leftKey = new RelationKey(leftId, null, getId());
            for (String rightId : rightIds)
            {
                RelationKey rightKey = new RelationKey(null, rightId, getId());
                // An existing relation is matched by left and right id only, whatever its op, so
                // registering another op for the same pair replaces the old relation.
                Relation existing = findRelation(index.get(leftKey), rightId);
                if (existing != null)
                {
                    // The existing relation is kept only if its priority is strictly higher; equal
                    // or higher new priority replaces it.
                    if (existing.priority > priority)
                    {
                        continue;
                    }
                    // Removed under both keys so the left and right index entries stay in step.
                    index.remove(leftKey, existing);
                    index.remove(rightKey, existing);
                }
                Relation relation = new Relation(leftId, relationOp, rightId, processId, priority);
                index.put(leftKey, relation);
                index.put(rightKey, relation);
            }
        }
    }

    /**
     * Ищет операцию в домене и во внешних доменах; ближайшая к домену регистрация перекрывает внешние.
     *
     * @param nonDefault true - искать операции, зарегистрированные по идентификатору, false - операции по умолчанию
     * @param id идентификатор операции
     */
    @CheckForNull
    Operation searchOperationInBranch(boolean nonDefault, String id)
    {
        for (Domain domain = this; domain != null; domain = domain.outer)
        {
            // Within the chain the nearest domain wins; priority only matters inside one domain's
            // map.
            Operation op = (nonDefault ? domain.operations : domain.defaultOperations).get(id);
            if (op != null)
            {
                return op;
            }
        }
        return null;
    }

    @CheckForNull
    private static Relation findRelation(Collection<Relation> relations, String rightId)
    {
        for (Relation relation : relations)
        {
            // Only the right id is compared, since the caller passes relations already found under
            // one left key.
            if (relation.right.equals(rightId))
            {
                return relation;
            }
        }
        return null;
    }

    private static void putIfNotLowerPriority(Map<String, Operation> map, String key, Operation op)
    {
        Operation existing = map.get(key);
        // On equal priority the later registration wins.
        if (existing == null || existing.priority <= op.priority)
        {
            map.put(key, op);
        }
    }

    /**
     * Связи процесса в данном домене: зарегистрированные в домене и добавленные в сам процесс
     */
    private Set<Relation> getRelations(BOProcess process, RelationKey key)
    {
        // Relations added to the process itself are joined with this domain's registered ones as a
        // view, not a copy.
        Set<Relation> added = process.getRelation(key, this);
        SetMultimap<RelationKey, Relation> index = relations.get(process.getId());
        return index == null ? added
                : Sets.union(index.get(new RelationKey(key.left, key.right, getId())), added);
    }

    private void query(Set<String> result, BOProcess process, RelationKey key, boolean right, RelationOp... ops)
    {
        // With no ops given nothing is added to result.
        List<RelationOp> opList = Arrays.asList(ops);
        // Relations from every domain in the chain are added together; unlike operations, inner
        // domains do not hide outer ones.
        for (Domain domain = this; domain != null; domain = domain.outer)
        {
            for (Relation relation : domain.getRelations(process, key))
            {
                if (opList.contains(relation.op))
                {
                    result.add(right ? relation.right : relation.left);
                }
            }
        }
    }
}
