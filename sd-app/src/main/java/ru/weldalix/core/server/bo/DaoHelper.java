/*
 * Runs HCriteria queries on the current Hibernate session to answer bulk questions about business
 * objects. It finds which employees and teams are performers under the licenses for a class, which
 * objects are linked through an attribute, which objects match a list of UUIDs, and which folders
 * each object belongs to. Large id sets are split into partitions of BATCH_SIZE so that every IN
 * restriction stays bounded. UUIDs are converted to and from numeric ids with UuidHelper and a
 * prefix. getRelated builds its query with createGetRelatedQuery and calls itself again for
 * objects whose value lists were cut short.
 */
package ru.weldalix.core.server.bo;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.filters.Filters;
import ru.weldalix.core.server.filters.RuntimeHandler;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.server.license.LicensingService;
import ru.weldalix.core.server.orders.OrderHandlerService;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Хелпер для DAO-объектов
 * 
 */
@Component
public class DaoHelper
{
    /**
     * Size of each id partition in list, loadFolders and getPerformers, and the fetch size of the
     * getRelated query.
     */
    private static final int BATCH_SIZE = 1000;
    @Inject
    private DaoFactory factory;
    @SuppressWarnings({"SpringJavaAutowiringInspection"})
    @Inject
    @Named("sessionFactory")
    private SessionFactory sessionFactory;

    @Inject
    protected OrderHandlerService orderHandler;

    @Inject
    private Filters filterService;

    @Inject
    private MetainfoService metainfoService;

    @Inject
    private LicensingService licensingService;

    /**
     * Возвращает множество исполнителей
     */
    public Collection<IUUIDIdentifiable> getPerformers(Collection<IUUIDIdentifiable> objects, ClassFqn classFqn)
    {
        // The set removes duplicates across the two calls. Objects that are neither Employee nor
        // Team are dropped, because each call keeps only instances of its class.
        Set<IUUIDIdentifiable> result = new HashSet<IUUIDIdentifiable>();
        result.addAll(getPerformers(objects, Constants.Employee.FQN, Employee.class, classFqn));
        result.addAll(getPerformers(objects, Constants.Team.FQN, Team.class, classFqn));
        return result;
    }

    /**
     * Возвращает UUID'ы сотрудников с лицензиями исполнителя для класса и их команд
     */
    public HashSet<String> getPerformerUUIDs(ClassFqn classFqn)
    {
        // Licenses that make an employee a performer for this class; only employees holding one of
        // them are returned.
        Collection<String> performerLicenses = licensingService.getLicenses(classFqn);

        HCriteria criteria = HHelper.create();

        HCriteria employees = criteria.addSource(Constants.Employee.FQN.toString());
        // A left join, so an employee without any team still gives a row with a null team id.
        HCriteria teams = employees.addLeftJoin("teams");
        // An inner join, so employees without a license give no rows at all.
        HCriteria licenses = employees.addInnerJoin("license");

        criteria.addColumn(employees.getProperty("id"));
        criteria.addColumn(teams.getProperty("id"));
        employees.add(HRestrictions.in(licenses, performerLicenses));
        employees.add(HRestrictions.eq(employees.getProperty("removed"), false));
        // Keeps rows whose team is absent or not removed, so removed teams never reach the result.
        criteria.add(HRestrictions.or(HRestrictions.isNull(teams),
                HRestrictions.eq(teams.getProperty("removed"), false)));

        List<Object[]> list = employees.createQuery(sessionFactory.getCurrentSession()).setCacheable(true).list();
        HashSet<String> result = new HashSet<String>();
        for(Object[] objs : list)
        {
            // Each row is [employee id, team id]. For example, rows (5, 7) and (5, null) add the
            // employee UUID for id 5 once, because the result is a set, and the team UUID for id
            // 7.
            Long employeeId = (Long)objs[0];
            Long teamId = (Long)objs[1];
            result.add(UuidHelper.toUuid(employeeId, "employee"));
            if(teamId != null)
            {
                result.add(UuidHelper.toUuid(teamId, "team"));
            }
        }
        return result;
    }

    /**
     * Возвращает карту вида: UUID объекта -> UUID'ы связанных с ним объектов
     */
    @SuppressWarnings("unchecked")
    public <T> Map<String, ArrayList<String>> getRelated(Collection<T> batch, ClassFqn currentFqn, ClassFqn relatedFqn,
            String attr, Iterable<IObjectFilter> filters, List<Order> orders, Integer firstResult, Integer maxResult,
            boolean revert)
    {
        if(filters == null)
        {
            filters = Collections.emptyList();
        }
        if(orders == null)
        {
            orders = Collections.emptyList();
        }
        // A missing or non-positive limit falls back to 21 values per object.
        if(null == maxResult || 0 >= maxResult)
        {
            maxResult = 21;
        }
        // Cap for the whole query, scaled by batch size. For example, 3 objects with the default
        // 21 allow 630 rows.
        Integer maxResultFull = maxResult * batch.size() * 10;

        List<Object> resultRaw = createGetRelatedQuery(batch, currentFqn, attr, filters, orders,
                firstResult, maxResultFull, revert).list();

        Map<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
        for(T obj : batch)
        {
            // Every batch object starts with an empty list. Objects without related rows still
            // appear in the result, and the loop and retry below never read a missing entry.
            map.put(((IUUIDIdentifiable)obj).getUUID(), Lists.<String> newArrayList());
        }

        for(Object obj : resultRaw)
        {
            Object[] array = (Object[])obj;
            // Each row is [id of the currentFqn object, id of the object joined through attr],
            // turned into UUIDs with each class's prefix.
            String currentUuid = UuidHelper.toUuid((Long)array[0], currentFqn.getId());
            String relatedUuid = UuidHelper.toUuid((Long)array[1], relatedFqn.getId());
            // With revert the batch holds objects on the joined side, so the related UUID is the
            // key and the current UUID is the value.
            String uuidFirst = revert ? relatedUuid : currentUuid;
            String uuidSecond = revert ? currentUuid : relatedUuid;
            // Rows whose key is not one of the batch objects are ignored.
            if (uuidFirst != null && map.get(uuidFirst)  != null) {
                if (uuidSecond != null) {
                    map.get(uuidFirst).add(uuidSecond);
                }
            }
        }

        // Кол-во значений многозначных атрибутов не ограничено, поэтому запрос ограничен maxResultFull строками.
        // Если лимит достигнут, то для объектов, которым не хватило значений, выполняется повторный запрос.
        if((maxResultFull != null) && (resultRaw.size() == maxResultFull))
        {
            // Objects that already have maxResult values count as complete; only the rest are
            // queried again.
            Collection<T> batchNew = Lists.newArrayList();
            for(T from : batch)
            {
                int listSize = map.get(((IUUIDIdentifiable)from).getUUID()).size();
                if(listSize >= maxResult)
                {
                    continue;
                }
                batchNew.add(from);
            }
            // Recurse only when some but not all objects are short. For the full batch, a new
            // query would have the same objects and cap and give the same rows. Example: with a
            // cap of 630, if one object reached 21 values and two did not, the two are queried
            // again with a cap of 21 × 2 × 10 = 420.
            if(!batchNew.isEmpty() && (batchNew.size() != batch.size()))
            {
                Map<String, ArrayList<String>> subMap = getRelated(batchNew, currentFqn, relatedFqn, attr, filters,
                        orders, firstResult, maxResult, revert);
                // The retried lists replace the truncated ones for those objects.
                map.putAll(subMap);
            }
        }
        return map;
    }

    /**
     * Возвращает коллекцию объектов по указанным UUID'ам
     */
    public List<IUUIDIdentifiable> list(Collection<String> uuids)
    {
        Map<String, IUUIDIdentifiable> index = Maps.newHashMap();
        // UUIDs are grouped by their prefix; each prefix is parsed as a ClassFqn to pick the DAO
        // for that class.
        Multimap<String, String> grouped = Multimaps.index(uuids, UuidHelper.TO_PREFIX);
        for(Map.Entry<String, Collection<String>> entry : grouped.asMap().entrySet())
        {
            ClassFqn fqn = ClassFqn.parse(entry.getKey());
            @SuppressWarnings("unchecked")
            IDao<IUUIDIdentifiable> dao = (IDao<IUUIDIdentifiable>)factory.get(fqn);
            List<String> list = Lists.newArrayList(entry.getValue());
            for(List<String> batch : Lists.partition(list, BATCH_SIZE))
            {
                List<IUUIDIdentifiable> objs = dao.listByUUIDs(batch);
                // Loaded objects are indexed by UUID so results can be put back in the caller's
                // order.
                index.putAll(CollectionUtils.index(objs, (Function)CommonUtils.UUIDExtractor.INSTANCE));
            }
        }
        List<IUUIDIdentifiable> result = Lists.newArrayList();
        // The result follows the order of the input UUIDs. UUIDs with no loaded object are
        // skipped, and a UUID given twice appears twice.
        for(String uuid : uuids)
        {
            IUUIDIdentifiable obj = index.get(uuid);
            if(obj != null)
            {
                result.add(obj);
            }
        }
        return result;
    }

    /**
     * Загружает коллекцию папок {@link SimpleDtObject} и записывает ее в свойство dto 'folders'
     * 
     * @param <T>
     *            подкласс {@link DtObject}
     * @param dtos
     *            коллекция dto
     * @param metaClass
     *            metaClass
     */
    @SuppressWarnings("unchecked")
    public <T extends DtObject> void loadFolders(Collection<T> dtos, MetaClass metaClass)
    {
        // The metaclass id is the prefix used to rebuild object UUIDs from the ids the query
        // returns.
        String prefix = metaClass.getFqn().getId();
        
        Map<String, T> index = CollectionUtils.index(dtos, (Function)CommonUtils.UUIDExtractor.INSTANCE);
        // Numeric ids for the query come from the UUID keys of the index.
        List<Long> ids = Lists.newArrayList(Collections2.transform(index.keySet(), UuidHelper.TO_ID));
        
        // заполняем dto пустыми списками
        for(DtObject dto : dtos)
        {
            // Every dto gets an empty list first, so a dto without folders still has the property
            // and query rows can append to it.
            dto.setProperty("folders", Lists.newArrayList());
        }
        
        for(List<Long> batch : Lists.partition(ids, BATCH_SIZE))
        {
            HCriteria criteria = HHelper.create().addSource(metaClass.getFqn().getId());
            // An inner join, so only objects that have folders give rows.
            HCriteria foldersCriteria = criteria.addInnerJoin("folders");
            criteria.addColumn(criteria.getProperty("id"));
            criteria.addColumn(foldersCriteria.getProperty("id"));
            criteria.addColumn(foldersCriteria.getProperty("title"));
            criteria.add(HRestrictions.in(criteria.getProperty("id"), batch));
            criteria.add(HRestrictions.eq(foldersCriteria.getProperty("removed"), false));

            List<Object> objs = criteria.createQuery(sessionFactory.getCurrentSession()).list();
            for(Object obj : objs)
            {
                Object[] array = (Object[])obj;
                // The rebuilt UUID must equal the dto's UUID for the index lookup below to find
                // it.
                String uuid = UuidHelper.toUuid((Long)array[0], prefix);
                String folderUUID = UuidHelper.toUuid((Long)array[1], "folder");
                String folderTitle = (String)array[2];
                SimpleDtObject folderDto = new SimpleDtObject(folderUUID, folderTitle);
                // Appends in place to the list placed on the dto before the batches ran.
                List<SimpleDtObject> folders = (List<SimpleDtObject>)index.get(uuid).getProperty("folders");
                folders.add(folderDto);
            }
        }
    }

    /**
     * Builds the getRelated query, whose rows are distinct pairs [id of the fqn object, id of the
     * object joined via attr]. Without revert the batch restricts the fqn side. With revert it
     * restricts the joined side, and the caller's orders and filters are applied to the fqn side
     * through its metaclass; otherwise they are not used.
     */
    private <T> Query createGetRelatedQuery(Collection<T> batch, ClassFqn fqn, String attr,
            Iterable<IObjectFilter> filters, List<Order> orders, Integer firstResult, Integer maxResult, boolean revert)
    {
        HCriteria criteria = HHelper.create();
        HCriteria master = criteria.addSource(fqn.getId());
        HCriteria slave = master.addInnerJoin(attr);
        criteria.addColumn(master.getProperty("id"));
        criteria.addColumn(slave.getProperty("id"));
        // исключаем дублирование записей в случаи из многозначных атрибутов
        criteria.setPredicate("distinct");
        if(revert)
        {
            slave.add(HRestrictions.in(slave, batch));
            MetaClass mc = metainfoService.getMetaClass(fqn);
            orderHandler.applyToCriteria(master, mc, orders);
            RuntimeHandler hd = filterService.createHandler(mc, filters);
            hd.applyToCriteria(master);

        }
        else
        {
            master.add(HRestrictions.in(master, batch));
        }
        // An offset is set only when it is positive; the row cap is always set.
        if(null != firstResult && 0 < firstResult)
        {
            criteria.setFirstResult(firstResult);
        }
        criteria.setMaxResults(maxResult);
        Query query = criteria.createQuery(sessionFactory.getCurrentSession());
        query.setFetchSize(BATCH_SIZE);
        query.setReadOnly(true);
        query.setCacheable(true);
        return query;
    }

    /**
     * Returns those objects of class clazz that the performer restriction for fqn accepts under
     * the licenses of the class of classFqn.
     */
    @SuppressWarnings("unchecked")
    private Collection<IUUIDIdentifiable> getPerformers(Collection<IUUIDIdentifiable> objects, ClassFqn fqn,
            Class<?> clazz, ClassFqn classFqn)
    {
        objects = CollectionUtils.select(objects, Predicates.instanceOf(clazz));
        if(objects.isEmpty())
        {
            // With no matching objects, the empty filtered collection is returned and no query is
            // made.
            return objects;
        }
        ArrayList<Long> ids = new ArrayList<Long>(CollectionUtils.transform(objects,
                Functions.compose(UuidHelper.TO_ID, (Function)CommonUtils.UUIDExtractor.INSTANCE)));
        // Sorting fixes the order of partitions and of the ids inside each IN list for a given set
        // of objects.
        Collections.sort(ids);
        Collection<String> licenceEmployeesForClass = licensingService.getLicenses(classFqn.fqnOfClass());

        Set<Long> performerIds = new HashSet<Long>();
        for(List<Long> batch : Lists.partition(ids, BATCH_SIZE))
        {
            HCriteria criteria = HHelper.create().addSource(fqn.toString());
            criteria.addColumn(criteria.getProperty("id"));
            criteria.add(HRestrictions.in(criteria.getProperty("id"), batch));
            criteria.add(HRestrictions.performer(criteria, fqn, licenceEmployeesForClass));
            Query query = criteria.createQuery(sessionFactory.getCurrentSession());
            query.setCacheable(true);
            List<Long> result = query.list();
            performerIds.addAll(result);
        }
        Set<IUUIDIdentifiable> result = new HashSet<IUUIDIdentifiable>();
        // Keeps the input objects whose numeric id came back from any partition's query.
        result.addAll(CollectionUtils.select(objects,
                Predicates.compose(Predicates.in(performerIds),
                        Functions.compose(UuidHelper.TO_ID, (Function)CommonUtils.UUIDExtractor.INSTANCE))));
        return result;
    }
}
