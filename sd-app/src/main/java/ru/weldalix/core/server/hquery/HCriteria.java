package ru.weldalix.core.server.hquery;

import java.util.List;

import javax.annotation.Nullable;

import org.hibernate.Query;
import org.hibernate.Session;

import ru.weldalix.core.server.hquery.impl.AliasGenerator;
import ru.weldalix.core.server.hquery.impl.HCriteriaDelegate;
import ru.weldalix.core.server.hquery.impl.ParameterNameGenerator;

/**
 * Интерфейс все существующих запросов. На основе этого интерфейса возможно построение новых.
 * 
 */
public interface HCriteria extends HColumn
{
	/**
	 * Добавить условие выборки записей.
	 */
	public HCriteria add(HCriterion criterion);

	/**
	 * Добавить условие выборки записей.
	 */
	public HCriteria add(Iterable<HCriterion> criterions);

	/**
	 * Добавить результирующую колонку.
	 */
	public HCriteria addColumn(HColumn column);

	/**
	 * Добавить результирующую колонку.
	 */
	public HCriteria addColumn(String path);

	/**
	 * Добавить результирующую колонку c указанием алиаса.
	 */
	public HCriteria addColumn(String path, String alias);

	/**
	 * Добавить колонку группировки.
	 */
	public HCriteria addGroupColumn(String path);

	/**
	 * Добавить внутреннее соединение с зависимыми объектами.
	 */
    public HCriteria addInnerJoin(String path);

	/**
	 * Добавить левое соединение с зависимыми объектами.
	 */
	public HCriteria addLeftJoin(String path);

	/**
	 * Добавить условие сортировки.
	 */
	public HCriteria addOrder(HOrder order);

	/**
	 * Добавить колонку-свойство.
	 */
	public HCriteria addPropertyColumn(String path);

	/**
	 * Добавить колонку-свойство c указанием алиаса.
	 */
	public HCriteria addPropertyColumn(String path, String alias);

	/**
	 * Добавить правое соединение с зависимыми объектами.
	 */
    public HCriteria addRightJoin(String path);

	/**
	 * Добавить источник данных - класс
	 */
	public HCriteria addSource(String typeFqn);

	/**
	 * Returns a copy of this criteria so it can be changed without affecting the original.
	 */
	public HCriteria createCopy();
    /**
     * Создает критерий для обхода иерархии
     *
     * @return критерий для обхода иерархии
     */
	public HCriteria createHierarchyJoin();
    
	/**
	 * Сформировать запрос для указанной сессии.
	 */
	public Query createQuery(Session session);

	/**
	 * Получить HQL подзпроса.
	 */
	public String generateHQL();

	/**
	 * Получить алиас основных данных (не свойств)
	 */
    public String getAlias();

    /**
     * The alias generator is shared with subqueries created over this criteria, which keeps
     * aliases unique within one HQL statement.
     */
    public AliasGenerator getAliasCounter();

	/**
	 * Получить список условий сортировки.
	 */
	public List<HOrder> getOrders();

	/**
	 * Shared with subqueries in the same way, so parameter names do not clash across the whole
	 * statement.
	 */
	public ParameterNameGenerator getParameterCounter();
	
	public HCriteriaDelegate.Source getSource();

	/**
	 * Проверить, есть ли в критерии сортировка по указанной колонке
	 */
	public boolean hasOrder(HColumn column);

	/**
	 * Проверить, является ли данный критерий иерархическим.
	 */
	public boolean isHierarchyCriteria();

	/**
	 * Простая ли сущность - то есть ее можно создать и заполнить в один HQL запрос, или она более сложная.
	 */
	public boolean isSimple();

	/**
     * Устанавливает генератор алиасов (для формирования
     * алиасов в подзапросах)
     */
	public void setAliasGenerator(AliasGenerator counter);

	/**
	 * Установить условие соединение для подзапроса.
	 */
	public HCriteria setConnectCriterion(HCriterion connectCriterion);

	/**
	 * Установить номер первой возвращаемой записи.
	 */
    public HCriteria setFirstResult(int fromResult);
	
	/**
	 * Лимитировать число возвращаемых редоров
	 */
	public HCriteria setMaxResults(@Nullable Integer maxResults);
	
	/**
	 * Задать явное предикатное условие для данного запроса
	 * @param predicate - выражение, надо понимать что написанно, иначе будет исключение
	 */
    public HCriteria setPredicate(String predicate);
	
	/**
	 * Установить условие соединение для запроса.
	 */
	public HCriteria setStartCriterion(HCriterion startCriterion);
    
	public String toVerbosString();
}
