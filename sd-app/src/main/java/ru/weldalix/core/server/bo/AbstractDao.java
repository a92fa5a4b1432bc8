/*
 * Generic Hibernate data access for one entity kind, chosen by the ClassFqn in the fqn field. Most
 * listing runs in two stages. First, filters become an HCriteria through the RuntimeHandler from
 * filterService, and a distinct id query with ordering, paging and optional keyset limit is built
 * on it. Then the ids are turned into entities with session.load, and the same handler's filter
 * step is applied to them. Every query runs on the SessionFactory's current session, so callers
 * need an open session, and several entry points are @Transactional REQUIRED. toList reads
 * cacheable queries with list() and the rest by forward-only scroll.
 */
package ru.weldalix.core.server.bo;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import org.hibernate.Criteria;
import org.hibernate.FlushMode;
import org.hibernate.NonUniqueResultException;
import org.hibernate.Query;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.filters.Filters;
import ru.weldalix.core.server.filters.RuntimeHandler;
import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.server.orders.OrderHandlerService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Базовый класс сервиса для управления хранением объекта
 * 
 */
@SuppressWarnings("unchecked")
public class AbstractDao<T extends IUUIDIdentifiable> implements IDao<T>
{
	/**
	 * Adds no behaviour of its own; it exists to reach the protected two-argument EntityLoader
	 * constructor so that loadPropertyCollection can load items of a class other than the DAO's
	 * own fqn.
	 */
	private class LazyCollectionEntityLoader<R extends T> extends EntityLoader<R> implements Function<Object, R>
	{
		public LazyCollectionEntityLoader(Session session, ClassFqn fqn)
		{
			super(session, fqn);
		}
	}

	/**
	 * Turns numeric ids into entities of one entity name, resolved once when the loader is built,
	 * so a later setClassFqn does not affect an existing loader. Input must be a Number or null;
	 * anything else fails with ClassCastException.
	 */
	protected class EntityLoader<R extends T> implements Function<Object, R>
	{
		private final String entityName;
		private final Session session;

		public EntityLoader(Session session)
		{
			// Takes the enclosing DAO's fqn as it is at construction time.
			this(session, fqn);
		}

		protected EntityLoader(Session session, ClassFqn fqn)
		{
			entityName = flexHelper.getEntityName(fqn);
			this.session = session;
		}

		@Override
		@Nullable
		public R apply(@Nullable Object input)
		{
			if (null == input)
				return null;
			// session.load may hand back an uninitialised proxy without reading the row, so a
			// missing row surfaces only when the proxy is first used.
			return (R)session.load(entityName, ((Number)input).longValue());
		}
	}

	protected class SimpleDtObjectExtractor implements Function<Object, DtObject>
	{
		private final ClassFqn fqn;

		public SimpleDtObjectExtractor(ClassFqn fqn)
		{
			this.fqn = fqn;
		}

		@Override
		@Nullable
		public DtObject apply(@Nullable Object input)
		{
			// Rows must hold id, removed, title and metaCaseId in that order, as listSimpleObject
			// adds them; a non-array input yields null instead of failing.
			if (!(input instanceof Object[]))
				return null;
			Object[] result = (Object[])input;
			// The uuid is built from the numeric id and the DAO class id, and the class is parsed
			// from that id together with the metaCaseId column.
			return new SimpleDtObject(UuidHelper.toUuid((Long)result[0], fqn.getId()), (String)result[2],
					ClassFqn.parse(fqn.getId(), (String)result[3]), (Boolean)result[1]);
		}
	}

	/**
	 * Accepts both result shapes: a bare Number from a single-column query, or the first element
	 * of an Object[] row.
	 */
	public static final Function<Object, Number> ID_EXTRACTOR = new Function<Object, Number>()
	{
		@Override
		@Nullable
		public Number apply(@Nullable Object input)
		{
			if (input instanceof Object[])
				return (Number)((Object[])input)[0];
			return (Number)input;
		}
	};

	/**
	 * @return уникальное значение в результирующем списке или null, если размер списка равен 0
	 * @throws NonUniqueResultException при размере списка, большем 1
	 */
	protected static <U> U unique(List<U> list) throws NonUniqueResultException
	{
		// Empty list gives null.
		if (list.isEmpty())
			return null;
		U first = list.get(0);
		// Compares by reference, not equals: [a, a] returns a, while [a, b] throws
		// NonUniqueResultException(2). Within one session Hibernate returns the same instance for
		// the same row, so repeated rows of one entity pass.
		for (U obj : list)
		{
			if (obj != first)
				throw new NonUniqueResultException(list.size());
		}
		return first;
	}

	@Inject
	MetainfoService metainfoService;
	@Inject
	MetainfoUtils metainfoUtils;
	@Inject
	protected Filters filterService;
	@Inject
	protected OrderHandlerService orderHandler;
	@Inject
	protected FlexHelper flexHelper;
	@Inject
	MessageFacade messager;
	@Inject
	@Named("sessionFactory")
	SessionFactory sessionFactory;		

	/**
	 * Identifies the served entity; it is read by getEntityName, getMetaClass, new one-argument
	 * EntityLoaders and the uuid converters, and setClassFqn can replace it.
	 */
	protected ClassFqn fqn;

	/**
	 * Конструктор
	 * @param fqn - fqn дочернего класса
	 */
	public AbstractDao(ClassFqn fqn)
	{
		super();
		this.fqn = fqn;
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public int count(DtoCriteria dtoCriteria)
	{
		return count(dtoCriteria.getFilters());
	}

	@Override
	public int count(Iterable<IObjectFilter> filters)
	{
		// With -1 paging createCriteria sets no limits. The distinct count makes an id repeated in
		// result rows count once. Unlike list, no in-memory handler filter runs afterwards.
		HCriteria criteria = createCriteria(filters, -1, -1);
		criteria.setPredicate("count(distinct " + criteria.getProperty("id") + ")");
		Number uniqueResult = (Number)createQuery(criteria).setCacheable(true).uniqueResult();
		return uniqueResult == null ? 0 : uniqueResult.intValue();
	}

	@Override
	public int countAll()
	{
		// Ignores every filter and counts all rows of the entity.
		HCriteria criteria = HHelper.create().addSource(getEntityName());
		criteria.setPredicate("count(*)");
		Number uniqueResult = (Number) createQuery(criteria).setCacheable(true).uniqueResult();
		return uniqueResult == null ? 0 : uniqueResult.intValue();
	}

	@Override
	public Collection<String> filterUUIDs(Collection<String> uuids, Map<String, Object> attributes)
	{
		Criteria criteria = getSession().createCriteria(getEntityName());

		// Uuids are turned into numeric ids for the IN clause, and each map entry adds an equality
		// on that property. An empty map leaves only the id check.
		criteria.add(Restrictions.in("id", Collections2.transform(uuids, UuidHelper.TO_ID)));
		for (Map.Entry<String, Object> e : attributes.entrySet())
			criteria.add(Restrictions.eq(e.getKey(), e.getValue()));

		criteria.setProjection(Projections.id());
		// Matching ids are turned back into uuid strings with the DAO class id.
		return CollectionUtils.transform(criteria.list(),
				(Function)new CommonUtils.UUIDConverter(getFqn().getId()));
		
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see ru.weldalix.core.server.bo.IDao#getAllUuids()
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public List<String> getAllUuids()
	{
		// Empty filters and orders with -1 paging select the uuids of every object.
		return listUuids(Collections.emptyList(), Collections.<Order> emptyList(), -1, -1);
	}
	
	@Override
	public Collection<String> getExists(Collection<String> uuids)
	{
		List<Long> ids = (List<Long>) CollectionUtils.transform(uuids, UuidHelper.TO_ID, Lists.<Long> newArrayList());
		// Sorting gives equal uuid sets the same parameter order in this cacheable query.
		Collections.sort(ids);

		// Uses the class id itself as the entity name, not getEntityName().
		Criteria criteria = getSession().createCriteria(getFqn().getId());

		criteria.add(Restrictions.in("id", ids));
		criteria.setProjection(Projections.id());
		criteria.setCacheable(true);

		return CollectionUtils.transform(criteria.list(),
				(Function)new CommonUtils.UUIDConverter(getFqn().getId()));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ru.weldalix.core.server.bo.IDao#getFqn()
	 */
	
	@Override
	public ClassFqn getFqn()
	{
		return fqn;
	}

	/**
	 * Возвращает запрос, который получает id всех объектов, удовлетворяющих фильтру (для тестов)
	 * @param filter фильтр
	 * @return запрос
	 */
	public Query getListIdsQueryForTests(IObjectFilter filter)
	{
		// Page starts at 0 with DtoCriteria.NO_LIMIT and no lastId restriction.
		return getlistIdsQuery(Collections.singleton(filter), Collections.<Order> emptySet(), 0, DtoCriteria.NO_LIMIT, null);
	}
	
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public <R extends T> Iterator<R> iterate(IObjectFilter filter)
	{
		HCriteria criteria = createCriteria(Collections.singleton(filter), -1, -1);
		criteria.addColumn(criteria.getProperty("id"));
		// All ids are read at once, while entities are loaded only as the iterator advances, so
		// iteration must finish while the session is open. No in-memory handler filter is applied.
		Iterator<Number> rawIterator = criteria.createQuery(getSession()).list().iterator();
		return Iterators.transform(rawIterator, new EntityLoader<R>(getSession()));
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public <R extends T> Iterator<R> iterateAll(MetaClass cls)
	{
		// Loads every entity of the given metaclass in one list, independent of this DAO's fqn.
		Criteria executableCriteria = DetachedCriteria.forEntityName(flexHelper.getEntityName(cls)).getExecutableCriteria(getSession());
		return executableCriteria.list().iterator();
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public <R extends T> List<R> list(DtoCriteria dtoCriteria)
	{
		// A lastUUID is turned into a numeric id for keyset paging, which keeps only ids below it.
		List<R> list = list(dtoCriteria.getFilters(), dtoCriteria.getOrders(), dtoCriteria.getFirstResult(),
				dtoCriteria.getMaxResults(),
				dtoCriteria.getLastUUID() == null ? null : UuidHelper.TO_ID.apply(dtoCriteria.getLastUUID()),
				dtoCriteria.getCacheable(), dtoCriteria.getCacheRegion());
		// An explicit uuid order is applied only when the criteria has no orders of its own, so
		// sort orders take precedence.
		if (!CollectionUtils.isEmpty(dtoCriteria.getOrderedUUIDsList()) && dtoCriteria.getOrders().size() == 0)
		{
			list = CommonUtils.sort(dtoCriteria.getOrderedUUIDsList(), list);
		}
		return list;
	}
	
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public <R extends T> List<R> list(Iterable<IObjectFilter> filters, int firstResult,
			@Nullable Integer maxResults)
	{
		// No orders, no keyset limit, no caching and an empty cache region.
		return list(filters, Collections.<Order> emptyList(), firstResult, maxResults, null, false, "");
	}

	@Override
	public <R extends T> List<R> list(Iterable<IObjectFilter> filters, List<Order> orders, int firstResult,
			@Nullable Integer maxResults, @Nullable Long lastId, boolean cacheable, String cacheRegion)
	{
		// Loads distinct ids first, then the entities for them, then applies the handler's filter
		// step to the loaded entities.
		List<Number> rawResult = listIds(filters, orders, firstResult, maxResults, lastId, ID_EXTRACTOR, cacheable, cacheRegion);
		List<R> preparedResult = listByIds(rawResult);
		RuntimeHandler hd = filterService.createHandler(getMetaClass(), filters);
		return hd.filter(preparedResult);
	}

	@Override
	public <R extends T> List<R> listByIds(Collection<? extends Number> ids)
	{
		// Keeps the order of ids, and a null id gives a null entry.
		List<R> result = Lists.newArrayList(CollectionUtils.<Number, R> transform(ids,
				new EntityLoader<R>(getSession())));
		return result;
	}

	@Override
	public <R extends T> List<R> listByUUIDs(Collection<String> uuids)
	{
		Collection<Long> ids = CollectionUtils.transform(uuids, UuidHelper.TO_ID);
		return (List<R>)listByIds(ids);
	}
	
	@Override
	public List<Object[]> listIdsAndAttrValues(ClassFqn fqn, String attr, List<String> ids)
	{
		// The attribute and the fqn id are placed into the HQL text; the ids are bound as a
		// parameter list. Each row is an Object[] of id and attribute value. This method uses its
		// fqn parameter, not the DAO's field.
		String queryStr = "SELECT id, " + attr + " from " + fqn.getId() + " where id in(:ids)";
		if (!fqn.isClass())
			queryStr += " and  case_id = :caseId";
		Query query = sessionFactory.getCurrentSession().createQuery(queryStr);
		List<Long> idValues = Lists.newArrayListWithCapacity(ids.size());
		// Each id string is trimmed and parsed, so a non-numeric entry throws
		// NumberFormatException before any query runs.
		for (String id : ids)
			idValues.add(Long.valueOf(id.trim()));
		query.setParameterList("ids", idValues);
		if (!fqn.isClass())
			query.setParameter("caseId", fqn.getCase());
		return query.list();
	}

	@SuppressWarnings({"rawtypes"})
	public List<T> listMassProblemSlaves(String wfProfileCode, int firstResult, Integer maxResults)
	{
		// Starts from an unfiltered criteria for the DAO entity and adds the
		// HRestrictions.eqNullSafe restriction on wfProfile.
		HCriteria criteria = createCriteria();
		criteria.add(HRestrictions.eqNullSafe(criteria.getProperty("wfProfile"), wfProfileCode));
		return list(criteria, firstResult, maxResults);
	}

	@Override
	public List<Number> listObjectIdsWithStrInAttrValue(ClassFqn fqn, String attrCode, String searchString)
	{
		// A case restriction is added only when the fqn names a case, not a class.
		String queryStr = "SELECT id from " + fqn.getId() + " where " + attrCode + " like :searchString";
		if (!fqn.isClass())
			queryStr += " and  case_id = :caseId";
		Query query = sessionFactory.getCurrentSession().createQuery(queryStr);
		if (!fqn.isClass())
			query.setParameter("caseId", fqn.getCase());
		// строка поиска передаётся параметром, а не подставляется в текст запроса
		query.setParameter("searchString", "%" + searchString + "%");
		// The query is not marked cacheable, so toList scrolls it.
		return toList(query, ID_EXTRACTOR);
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public List<DtObject> listSimpleObject(DtoCriteria dtoCriteria)
	{
		List<DtObject> list = listSimpleObject(dtoCriteria.getFilters(), dtoCriteria.getOrders(),
				dtoCriteria.getFirstResult(), dtoCriteria.getMaxResults(),
				dtoCriteria.getLastUUID() == null ? null : UuidHelper.TO_ID.apply(dtoCriteria.getLastUUID()),
				dtoCriteria.getCacheable(), dtoCriteria.getCacheRegion(), dtoCriteria.getUuids());
		return list;
	}

	
	@Transactional(propagation = Propagation.REQUIRED)
	public List<DtObject> listSimpleObject(Iterable<IObjectFilter> filters, List<Order> orders, int firstResult,
			@Nullable Integer maxResults, @Nullable Long lastId, boolean cacheable, String cacheRegion, Collection<String> uuids)
	{
		// Columns are added in the order SimpleDtObjectExtractor reads them. The uuids restriction
		// is always applied, so uuids must not be null, since Guava's transform rejects null.
		HCriteria criteria = createCriteria(filters, firstResult, maxResults);

		criteria.addColumn(criteria.getProperty("id"));
		criteria.addColumn(criteria.getProperty("removed"));
		criteria.addColumn(criteria.getProperty("title")); 
		criteria.addColumn(criteria.getProperty("metaCaseId"));
		criteria.setPredicate("distinct");
		criteria.add(HRestrictions.in(criteria.getProperty("id"), Collections2.transform(uuids, UuidHelper.TO_ID)));

		// Keyset paging keeps only ids below lastId.
		if (lastId != null)
			criteria.add(HRestrictions.lt(HHelper.getColumn("id"), lastId));

		orderHandler.applyToCriteria(criteria, getMetaClass(), orders);

		org.hibernate.Query query = createQuery(criteria);
		// Fetch size follows the page size only for positive maxResults.
		if (null != maxResults && 0 < maxResults)
			query.setFetchSize(maxResults);
		query.setReadOnly(true);
		// The cacheable flag decides whether toList uses list() or scroll.
		query.setCacheable(cacheable);
		query.setCacheRegion(cacheRegion);
		return toList(query, new SimpleDtObjectExtractor(getFqn()));
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public List<String> listUuids(DtoCriteria dtoCriteria)
	{
		return listUuids(dtoCriteria.getFilters(), dtoCriteria.getOrders(), dtoCriteria.getFirstResult(),
				dtoCriteria.getMaxResults());
	}
	
	@Override
	public List<String> listUuids(Iterable<IObjectFilter> filters, List<Order> orders, int firstResult,
			Integer maxResults)
	{
		// Composed right to left: ID_EXTRACTOR takes the number from the row, then the converter
		// makes it a uuid string.
		Function<Object, String> function = Functions.compose((Function)new CommonUtils.UUIDConverter(getFqn().getId()),
				ID_EXTRACTOR);
		// Caching is off here, but listIds still forces it on for small pages.
		return listIds(filters, orders, firstResult, maxResults, null, function, false, null);
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public <R extends T> List<R> listWithoutFlush(Iterable<IObjectFilter> filters, int firstResult,
			Integer maxResults)
	{
		Session session = getSession();
		final FlushMode flushMode = session.getFlushMode();
		try
		{
			// MANUAL stops Hibernate from auto-flushing pending changes before these queries, so
			// unflushed in-session changes are not written first. The finally block restores the
			// previous mode even when listing throws.
			session.setFlushMode(FlushMode.MANUAL);
			return list(filters, firstResult, maxResults);
		}
		finally
		{
			session.setFlushMode(flushMode);
		}
	}

	/**
	 * Выполняет загрузку коллекции по свойству
	 * 
	 * @param from - объект, для которого получаем коллекцию
	 * @param propertyCode - свойство, для которого получаем коллекцию
	 * @param itemFqn - FQN загружаемых сущностей
	 * @param limit - максимальное количество загружаемых объектов
	 * 
	 * @return List<R> - список загруженных сущностей
	 */
	public <R extends T> List<R> loadPropertyCollection(IUUIDIdentifiable from, String propertyCode, ClassFqn itemFqn,
			@Nullable Integer limit)
	{
		// Selects the ids of objects joined through propertyCode from the single master row equal
		// to from.
		String entity = flexHelper.getEntityName(getMetaClass());
		HCriteria criteria = HHelper.create();
		HCriteria master = criteria.addSource(entity);
		master.add(HRestrictions.eq(master, from));
		HCriteria slave = master.addInnerJoin(propertyCode);
		criteria.addColumn(slave.getProperty("id"));

		// 21 rows are used when no limit is given.
		int maxResults = 21;

		if (null != limit)
			maxResults = limit;

		criteria.setMaxResults(maxResults);

		List<Number> result = createQuery(criteria).setCacheable(true).list();

		// Lists.transform gives a lazy view, so each get() calls session.load again with itemFqn's
		// entity name.
		List<R> preparedResult = Lists.transform(result, new LazyCollectionEntityLoader<R>(getSession(), itemFqn));

		return preparedResult;
	}

	/**
	 * @see IDao#unique()
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public T unique() throws NonUniqueResultException
	{
		// Fetching at most two rows is enough to detect a second result without loading
		// everything.
		return unique(list(createCriteria(), 0, 2));
	}

	/**
	 * Ищет объект в БД, отвечающий условиям, заданным критерием. Если таких объектов несколько, выбрасывает
	 * исключение
	 * @param criteria - критерий
	 * @return найденный объект
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public T unique(HCriteria criteria) throws NonUniqueResultException
	{
		// No paging is set here; the whole result is loaded before the uniqueness check.
		return (T)unique(createQuery(criteria).list());
	}

	/**
	 * Проверяет, что структура объекта корректна (например, у него все обязательные свойства заполнены)
	 * @param obj - объект
	 */
	protected void assertObject(T obj)
	{
		// do nothing
	}

	/**
	 * Создает HCriteria для сущности сервиса
	 * 
	 * @return критерий - HCriteria
	 */
	protected HCriteria createCriteria()
	{
		return HHelper.create(getEntityName());
	}

	/**
	 * @param filters The ordered list of IObjectFilter.
	 * @return Критерий HCriteria с учетом заданных фильтров
	 */
	protected HCriteria createCriteria(Iterable<IObjectFilter> filters, int firstResult,
			@Nullable Integer maxResults)
	{
		// Paging is applied only for positive values, so -1, 0 or null leave the query unlimited.
		HCriteria criteria = HHelper.create().addSource(getEntityName());
		RuntimeHandler hd = filterService.createHandler(getMetaClass(), filters);
		hd.applyToCriteria(criteria);

		if (0 < firstResult)
			criteria.setFirstResult(firstResult);

		if (null != maxResults && 0 < maxResults)
			criteria.setMaxResults(maxResults);
		return criteria;
	}

	/**
	 * Создает запрос по критерию
	 * @param criteria - критерий
	 * @return запрос Query
	 */
	protected org.hibernate.Query createQuery(HCriteria criteria)
	{
		return criteria.createQuery(getSession());
	}

	/**
	 * Проверяет, существуют ли в БД объекты, удовлетворяющие данному критерию
	 * 
	 * @param criteria - критерий	
	 * 
	 * return true если такой объект существует в БД и false - если нет
	 */
	protected boolean exist(HCriteria criteria)
	{
		// One row is enough to answer.
		return !list(criteria, 0, 1).isEmpty();
	}

	/**
	 * Метод возвращает значение entityName из дочернего класса
	 * 
	 * @return entityName - имя сущности, с которой работает сервис
	 */
	protected String getEntityName()
	{
		return flexHelper.getEntityName(fqn);
	}
	
	/**
	 * Возвращает запрос, который получает id всех объектов, удовлетворяющих фильтрам
	 * @param filters фильтры
	 * @param orders указания сортировок
	 * @param firstResult номер первой записи в результате
	 * @param maxResults размер страницы
	 * @return запрос
	 */
	protected Query getlistIdsQuery(Iterable<IObjectFilter> filters, Collection<Order> orders, int firstResult, @Nullable Integer maxResults, @Nullable Long lastId)
	{
		HCriteria criteria = createCriteria(filters, firstResult, maxResults);

		criteria.addColumn(criteria.getProperty("id"));
		criteria.setPredicate("distinct");

		if (lastId != null)	
			criteria.add(HRestrictions.lt(HHelper.getColumn("id"), lastId));
		// Orders are applied after the distinct and keyset settings on the same criteria.
		orderHandler.applyToCriteria(criteria, getMetaClass(), orders);
	
		return createQuery(criteria);
	}
	
	/**
	 * Возвращает метакласс дочернего класса
	 * @return метакласс
	 */
	protected MetaClass getMetaClass()
	{
		return metainfoService.getMetaClass(getFqn());
	}

	/**
	 * Возвращает текущую сессию
	 * @return сессия 
	 */
	protected Session getSession()
	{
		return sessionFactory.getCurrentSession();
	}

	/**
	 * Возвращает список объектов БД, удовлетворяющих заданному критерию
	 * 
	 * @param criteria - критерий	
	 * return список объектов БД, удовлетворяющих данному критерию
	 */
	protected <R extends T> List<R>  list(HCriteria criteria, int firstResult, @Nullable Integer maxResults)
	{
		// Overwrites any paging already set on the passed criteria.
		criteria.setFirstResult(firstResult);
		criteria.setMaxResults(maxResults);
		return createQuery(criteria).list();
	}

	/**
	 * Always cacheable, so the result is read with list() in the given cache region.
	 */
	protected List listCachable(HCriteria criteria, String cacheRegion)
	{
		org.hibernate.Query query = createQuery(criteria);
		query.setCacheable(true);
		query.setCacheRegion(cacheRegion);
		return query.list();
	}

	/**
	 * Возвращает список id всех объектов, удовлетворяющих фильтрам
	 * @param filters фильтры
	 * @param <ID> тип id
	 * @param orders указания сортировок
	 * @param firstResult номер первой записи в результате
	 * @param maxResults размер страницы
	 * @param extractor извлекатель ID из результата выполнения запроса.
	 * @return список id
	 */
	@SuppressWarnings("deprecation")
	protected <ID> List<ID> listIds(Iterable<IObjectFilter> filters, Collection<Order> orders, int firstResult, @Nullable Integer maxResults, @Nullable Long lastId, Function<Object, ID> extractor, boolean cacheable, String cacheRegion)
	{
		Query query = getlistIdsQuery(filters, orders, firstResult, maxResults, lastId);
		// 1000 rows are fetched per round trip for scrolled reads.
		query.setFetchSize(1000);
		query.setReadOnly(true);
		query.setCacheable(cacheable);
		query.setCacheRegion(cacheRegion);

		// Pages of 0 to 200 are cached whatever cacheable says; maxResults 50 is cached, while
		// null or 500 follows the argument. A 0 page has no row limit yet is still cached.
		if (maxResults != null && maxResults >= 0 && maxResults <= 200) 
			query.setCacheable(true);
		return toList(query, extractor);
	}
	
	/**
	 * Сохраняет объект в БД
	 * @param obj - объект
	 */
	protected void save(T obj)
	{
		// Subclass checks in assertObject run before the object reaches the session; the default
		// does nothing.
		assertObject(obj);
		getSession().save(obj);
	}

	protected void setClassFqn(final ClassFqn fqn)
	{
		// Changes the entity for all later calls, but loaders created before keep their resolved
		// name.
		this.fqn = fqn;
	}

	protected <ID> List<ID> toList(Query query, Function<Object, ID> extractor)
	{
		// Cacheable queries go through list(), which Hibernate's query cache serves; the others
		// are read row by row with a forward-only scroll.
		if (query.isCacheable())
			return Lists.newArrayList(Collections2.transform(query.list(), extractor));

		List<ID> results = Lists.newArrayList();
		ScrollableResults scroll = query.scroll(ScrollMode.FORWARD_ONLY);
		try
		{
			while (scroll.next())
				results.add(extractor.apply(scroll.get()));
		}
		finally
		{
			// Closing in finally releases the cursor even when the extractor throws.
			scroll.close();
		}
		return results;
	}
}
