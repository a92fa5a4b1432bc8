package ru.weldalix.metainfo.shared.relations;

import ru.weldalix.metainfo.shared.elements.Relation;

/**
 * Ограничитель обхода связей
 */
public interface IWalkerBounds<F, R extends Relation, T>
{
    /**
     * Разрешить обход
     *
     * @param from from.getClass() является подклассом F.
     * @param rel  rel.getClass() является подклассом R
     * @param to   to.getClass() является подклассом T
     * @return true, если обход разрешён
     */
    boolean allowWalk(F from, R rel, T to);

    /**
     * Отсеивает начальные или конечные элементы связи.
     *
     * @param node Может быть F или T
     * @return true, если нужно остановится
     */
    boolean isBound(T node);

}
