package ru.weldalix.metainfo.shared.relations;

import ru.weldalix.common.shared.utils.IClosure;

/**
 * "Движок"-обходчик связей
 * @param <T> - тип обрабатываемых узлов, т.е. ФКьЮН
 *
 */
public interface IRelationsWalker<T>
{
    /**
     * Обойти связи начиная с начальных узлов
     *
     * @param closure        closure,
     *                       который вызывается, если у нас есть узел, соответствующий отношению,
     *                       не обязательно узел destination
     * @param destination    true, если нужно найти единичный левый узел в связи
     * @param start          начальные узлы
     */
    void walk(IClosure<T> closure, boolean destination, @SuppressWarnings("unchecked") T... start);

    /**
     * Обходит связи начиная с начальных узлов
     *
     * @param closure closure, который вызывается, если у нас есть узел, соответствующий отношению,
     *        не обязательно узел destination
     * @param start начальные узлы
     */
    void walk(IClosure<T> closure, @SuppressWarnings("unchecked") T... start);
}
