package ru.weldalix.core.server.bo;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Интерфейс DAO для работы с объектами.
 */
public interface IDao<T>
{
    /**
     * Кол-во записей, удовлетворяющих критерию
     */
    int count(DtoCriteria c);

    /**
     * Кол-во записей, удовлетворяющих фильтру
     */
	int count(Iterable<IObjectFilter> filter);

	/**
	 * Кол-во всех записей
	 */
    int countAll();

    /**
     * Отфильтровать {@code uuids} по {@code filterMap}
     */
    Collection<String> filterUUIDs(Collection<String> uuids, Map<String, Object> filterMap);

    /**
     * Список UUID всех объектов
     */
    List<String> getAllUuids();

    /**
     * Найти среди {@code uuids} существующие объекты
     */
    Collection<String> getExists(Collection<String> uuids);

    /**
     * FQN из метаинформации, к которой биндится DAO
     */
    ClassFqn getFqn();

    /**
     * Найти объекты, у которых значение {@code columnName} IN {@code attrVals}
     *
     * @return
     *         (ID объекта, значение атрибута)
     */
    List<Object[]> listIdsAndAttrValues(final ClassFqn metaCls, final String columnName, final List<String> attrVals);

    /**
     * Найти все id объектов, у которых значение атрибута содержит subStr
     */
    List<Number> listObjectIdsWithStrInAttrValue(final ClassFqn metaCls,
                                                 final String attrCode,
                                                 final String subStr);

    /**
     * Список объектов
     */
    <R extends T> List<R> list(DtoCriteria c);

    /**
     * Список объектов
     */
	<R extends T> List<R> list(Iterable<IObjectFilter> filter, int start, @Nullable Integer limit);

    /**
     * Список объектов
     */
	<R extends T> List<R> list(Iterable<IObjectFilter> filter, List<Order> orders, int start, Integer limit, @Nullable Long offset, boolean descSort, String sortColumnName);

    /**
     * Список объектов
     */
	<R extends T> List<R> listWithoutFlush(Iterable<IObjectFilter> filter, int start, Integer limit);

    /**
     * Список объектов по {@code ids}
     */
    <R extends T> List<R> listByIds(Collection<? extends Number> ids);

    /**
     * Список объектов по {@code uuids}
     */
    <R extends T> List<R> listByUUIDs(Collection<String> uuids);

    /**
     * Итератор объектов в бд
     */
	<R extends T> Iterator<R> iterate(final IObjectFilter filter);

    /**
     * Список UUID объектов в бд
     */
    List<String> listUuids(DtoCriteria c);

    /**
     * Список UUID объектов в бд
     */
	List<String> listUuids(Iterable<IObjectFilter> filter, @Nullable List<Order> orders, int start, Integer limit);

    /**
     * Список простых объектов
     */
    List<DtObject> listSimpleObject(DtoCriteria criteria);
    
    /**
     * Итератор по БД, возвращаемые значения - ORM-объекты
     */
    <R extends T> Iterator<R> iterateAll(MetaClass metaClass);
}
