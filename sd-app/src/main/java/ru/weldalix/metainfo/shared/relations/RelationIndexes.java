package ru.weldalix.metainfo.shared.relations;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.Collection;

import javax.annotation.Nullable;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Relation;

/**
 * Один мап с алиасами. наследникам иметь ассоциацию на него.
 */
public class RelationIndexes
{
    /**
     * Each relation is stored under five keys, so lookups by any supported combination are a
     * single get.
     */
    Multimap<RelationBaseKey, Relation> relIndexes;

    /**
     * @param relations relations
     */
    public RelationIndexes(Collection<Relation> relations)
    {
        super();
        relIndexes = HashMultimap.<RelationBaseKey, Relation> create();
        for (Relation r : relations)
        {
            addRelation(r);
        }
    }

    /**
     * Добавляет связи
     *
     * @param relation связь
     */
    public void addRelation(Relation relation)
    {
        registerRelation(relation);
    }

    /**
     * Получить связи для fqn
     *
     * @param fqn      fqn
     * @param outgoing outgoing
     * @return связи
     */
    public Collection<Relation> getRelationsFor(ClassFqn fqn, boolean outgoing)
    {
        // Outgoing searches by the left side, incoming by the right; type null matches the key
        // holding every type.
        RelationBaseKey key = new RelationBaseKey(outgoing ? fqn : null, null, outgoing ? null : fqn);
        return relIndexes.get(key);
    }

    /**
     * Получить связи для fqn, отобранные фильтром
     *
     * @param fqn      fqn
     * @param outgoing outgoing
     * @param filter   фильтр связей
     * @return Все связи для fqn
     */
    public Collection<Relation> getRelationsFor(ClassFqn fqn, boolean outgoing, Predicate<Relation> filter)
    {
        RelationBaseKey key = new RelationBaseKey(outgoing ? fqn : null, null, outgoing ? null : fqn);
        // The filtered view is live over the multimap and is re-evaluated on each access.
        return Collections2.filter(relIndexes.get(key), filter);
    }


    /**
     * Получить связи для fqn
     *
     * @param fqn      fqn
     * @param outgoing outgoing
     * @param type     тип связи, null - все типы
     * @return Все связи для fqn
     */
    @SuppressWarnings("unchecked")
    public <T extends Relation> Collection<T> getRelationsFor(ClassFqn fqn, boolean outgoing, String type)
    {
        RelationBaseKey key = new RelationBaseKey(outgoing ? fqn : null, type, outgoing ? null : fqn);
        // Unchecked cast; the caller must ask only for a type all relations of that type really
        // are.
        return (Collection<T>)relIndexes.get(key);
    }

    /**
     * Вернуть все связи для left/right/type
     *
     * @param left  Левая сторона, null - не интересна
     * @param type  Тип, null - интересуют все
     * @param right Правая сторона, null - не интересна
     * @return связи, подходящие под заданные стороны и тип
     */
    @SuppressWarnings("unchecked")
    public <T extends Relation> Collection<T> getRelationsFor(ClassFqn left, @Nullable String type,
        @Nullable ClassFqn right)
    {
        // Only combinations registered in registerRelation hit anything: for example left and
        // right both set with a null type returns an empty collection.
        RelationBaseKey key = new RelationBaseKey(left, type, right);
        return (Collection<T>)relIndexes.get(key);
    }

    /**
     * Возвращает true, если для заданного типа связей existLockingRelation есть связь с заданными
     * метаклассами
     *
     * @param metaclass1 ClassFqn
     * @param metaclass2 ClassFqn
     * @param existLockingRelation - типы связи которые нужно проверить
     * @return true, если есть связь указанных типов с заданным метаклассом
     */
    public boolean hasRelationsFor(ClassFqn metaclass1, ClassFqn metaclass2, String... existLockingRelation)
    {
        // With no types given the loop does not run and the result is false.
        for (String type : existLockingRelation)
        {
            RelationBaseKey key = new RelationBaseKey(metaclass1, type, metaclass2);
            if (!relIndexes.get(key).isEmpty())
                return true;
        }
        return false;
    }

    /**
     * Регистрирует связь во всех индексах
     *
     * @param relation Связь
     */
    private void registerRelation(Relation relation)
    {
        // Keys: full; left only; left and type; right only; type and right. A new query shape
        // needs a key added here.
        relIndexes.put(new RelationBaseKey(relation), relation);
        relIndexes.put(new RelationBaseKey(relation.getLeft(), null, null), relation);
        relIndexes.put(new RelationBaseKey(relation.getLeft(), relation.getType(), null), relation);
        relIndexes.put(new RelationBaseKey(null, null, relation.getRight()), relation);
        relIndexes.put(new RelationBaseKey(null, relation.getType(), relation.getRight()), relation);
    }

}
