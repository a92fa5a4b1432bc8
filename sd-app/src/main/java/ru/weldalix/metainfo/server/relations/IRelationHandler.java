package ru.weldalix.metainfo.server.relations;

import java.util.Collection;

import javax.annotation.Nullable;

import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.relations.RelationWay;

/**
 * Интерфейс обработчика связей
 *
 * @param <R> Описатель связи
 * @param <T> Тип объектов, участвующих в связи
 */
public interface IRelationHandler<R extends Relation, T>
{
    /**
     * Возвращает связанные объекты
     *
     * @param from Объект, с которого стартуем
     * @param relation Описатель связи
     * @param outgoing true если связь исходящая, иначе false
     * @param limit Ограничение для списка
     * @param filters Фильтры
     * @return  Возвращает связанные объекты
     */
    Collection<T> getRelated(T from, Relation relation, boolean outgoing, @Nullable Integer limit, IObjectFilter... filters);

    /**
     * Возвращает связанные объекты
     *
     * @param from Объект, с которого стартуем
     * @param relation Описатель связи
     * @param outgoing true если связь исходящая, иначе false
     * @param filters Фильтры
     * @return Возвращает связанные объекты
     */
    Collection<T> getRelated(T from, Relation relation, boolean outgoing, IObjectFilter... filters);


    /**
     * Возвращает связанные объекты
     *
     * @param from Объект, с которого стартуем
     * @param relationWay Способ перехода
     * @return Возвращает связанные объекты
     */
    Collection<T> getRelated(T from, RelationWay relationWay);

    /**
     * Возвращает связанные объекты
     *
     * @param from          Объект, на который ссылаемся
     * @param relationWay   Способ перехода
     * @param filters       Фильтры
     * @return массив связанных объектов
     */
    Collection<T> getRelated(T from, RelationWay relationWay, Iterable<IObjectFilter> filters);

    /**
     * Возвращает связанные объекты
     *
     * @param from          Объект, на который ссылаемся
     * @param relationWay   Способ перехода
     * @param filters       Фильтры
     * @param order         сортировка
     * @param firstResult   стартовая позиция
     * @param maxResult     количество объектов
     * @return массив связанных объектов
     */
    Collection<T> getRelated(T from, RelationWay relationWay, Iterable<IObjectFilter> filters, Order order, Integer firstResult, Integer maxResult);
}
