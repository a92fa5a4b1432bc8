/*
 * Loads comments through Hibernate by source object, by author, and in id-bounded pages for a
 * source's timeline. The timeline methods start from buildTimeLineCriteria, which filters by
 * source, hides private comments without permission and caps the rows. Callers then add the id
 * ordering and bounds. UuidHelper turns a UUID into the numeric id compared here and turns ids
 * back into UUIDs. Criteria the parent builds from filters pass through createCriteria, where view
 * permissions on the source object narrow them.
 */
package ru.weldalix.core.server.comment;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.bo.DefaultDao;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HOrder;
import ru.weldalix.core.server.hquery.HProperty;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.SimpleFilter;
import ru.weldalix.core.shared.utils.UuidHelper;

@Component
@Scope("prototype")
public class CommentDaoImpl extends DefaultDao<Comment> implements CommentDao
{
    /**
     * Entity name given to the parent. It is also used in the HQL and as the prefix when ids are
     * turned back into UUIDs.
     */
    private static final String COMMENT = "comment";
    /**
     * auth service
     */
    @Inject
    AuthorizationService authorizationService;

    @Inject
    IPrefixObjectLoaderService loaderService;

    public CommentDaoImpl()
    {
        super(COMMENT);
    }

    @Override
    public long countBySource(String sourceUUID, boolean withPrivatePermission)
    {
        // Counts matching rows through a row-count projection.
        Criteria criteria = getSession().createCriteria(Comment.class).add(Restrictions.eq("source", sourceUUID))
            .setProjection(Projections.rowCount());

        // Without private permission, only non-private comments are counted.
        if (!withPrivatePermission)
        {
            criteria.add(Restrictions.eq("_private", false));
        }

        // The row-count projection comes back as a Long, which is unboxed for the return.
        return (Long)criteria.uniqueResult();
    }

    @Override
	public Collection<Comment> getByAuthor(Employee author)
    {
        HCriteria criteria = createCriteria();
        criteria.add(HRestrictions.eq(criteria.getProperty("author"), author));
        // Offset 0 with NO_LIMIT returns every comment by the author.
        return list(criteria, 0, DtoCriteria.NO_LIMIT);
    }

    @Override
	public List<Comment> getBySource(String sourceUUID)
    {
        HCriteria criteria = createCriteria();
        criteria.add(HRestrictions.eq(criteria.getProperty("source"), sourceUUID));
        criteria.addOrder(HOrder.asc(criteria.getProperty("creationDate")));
        return list(criteria, 0, DtoCriteria.NO_LIMIT);
    }

    @Override
    public List<Comment> getBySource(String sourceUUID, int count, boolean withPrivate)
    {
        // Newest first: the count rows with the largest ids for the source.
        return buildTimeLineCriteria(sourceUUID, count, withPrivate).addOrder(Order.desc("id")).list();
    }

    @Override
    public List<Comment> getBySourceBeforeUUID(String sourceUUID, String maxUUID, int count, boolean privatePermission)
    {
        // The strict less-than leaves out the already loaded comment itself. Descending order and
        // the limit then give the next older page. Example: with maxUUID at id 50 and count 3, ids
        // 49, 48 and 47 come back.
        return buildTimeLineCriteria(sourceUUID, count, privatePermission).addOrder(Order.desc("id")).add(Restrictions.lt("id", UuidHelper.TO_ID.apply(maxUUID))).list();
    }

    @Override
    public List<Comment> getBySourceSinceUUID(String sourceUUID, @Nullable String sinceUUID, int count, boolean privatePermission)
    {
        Criteria criteria = buildTimeLineCriteria(sourceUUID, count, privatePermission);
        // Replaces the limit set in buildTimeLineCriteria. Because ge includes the since comment
        // itself, one extra row is fetched to make room for it.
        criteria.setMaxResults(count + 1); //download one more comment than necessary
        criteria.addOrder(Order.asc("id"));
        criteria.add(Restrictions.ge("id", UuidHelper.TO_ID.apply(sinceUUID)));
        List<Comment> result = criteria.list();

        if (result.size() > count)
        {
            // Drops the first, lowest-id row. Example: since id 10 and count 3 fetch ids 10, 11,
            // 12, 13, and 11, 12, 13 remain.
            result = result.subList(1, result.size());
        }

        // Reversed to newest first, matching the other timeline methods.
        Collections.reverse(result); //desc for user
        return result;
    }

    @Override
    public Collection<String> getObjUuidsWithExceededCommentsAmount(Collection<String> uuids, long limit)
    {
        Collection<String> result = new ArrayList<>();
        // Only the constant column and entity names are formatted into the HQL; the UUIDs and the
        // limit are bound as parameters. Because of the group by, each source with at least limit
        // comments appears once.
        String hql = MessageFormat.format("select {0} from {1} where {0} in (:uuids) group by {0} having count(*) >= :limit", "source", COMMENT);
        Query query = getSession().createQuery(hql);
        query.setParameterList("uuids", uuids);
        query.setParameter("limit", limit);
        // checkedList makes later insertion of non-String elements fail. Elements already in the
        // list are not type-checked.
        List<String> queryResult = Collections.checkedList(query.list(), String.class);
        if (!CollectionUtils.isEmpty(queryResult))
        {
            result.addAll(queryResult);
        }
        return result;
    }

    @Override
    public Collection<String> getUUIDsBySource(String sourceUUID)
    {
        // Selects only the id column, in creation-date order, for the given source.
        HCriteria criteria = HHelper.create().addSource(getEntityName());
        criteria.addColumn(criteria.getProperty("id")).add(HRestrictions.eq(criteria.getProperty("source"), sourceUUID)).addOrder(HOrder.asc(criteria.getProperty("creationDate")));
        Collection<Long> ids = createQuery(criteria).list();

        // Each numeric id becomes a UUID with the comment prefix, keeping the creation-date order.
        Function<Number, String> toUuid = new UuidHelper.ToUuidFunction(COMMENT);
        Collection<String> uuids = Lists.newArrayList();
        for (Long uuid : ids)
            uuids.add(toUuid.apply(uuid));

        return uuids;
    }

    @Override
    protected HCriteria createCriteria(Iterable<IObjectFilter> filters, int firstResult, Integer maxResults)
    {
        // Each criteria the parent builds from filters gets the view-permission restriction added
        // after it is built.
        HCriteria criteria = super.createCriteria(filters, firstResult, maxResults);
        checkViewPermission(filters, criteria);
        return criteria;
    }

    private Criteria buildTimeLineCriteria(String sourceUUID, int count, boolean privatePermission)
    {
        Criteria criteria = getSession().createCriteria(getEntityName());
        criteria.add(Restrictions.eq("source", sourceUUID));
        if (!privatePermission)
        {
            criteria.add(Restrictions.eq("_private", false));
        }
        // count becomes the row limit. getBySourceSinceUUID raises it by one afterwards.
        criteria.setMaxResults(count);
        return criteria;
    }

    /**
     * Метод проверяет права на просмотр публичных и приватных комментариев. Если нет ни одного из прав,
     * все комментарии исключаются из критерия; если есть только одно, в критерии остаются комментарии
     * только соответствующего вида.
     * @param filters
     * @param criteria
     */
    private void checkViewPermission(Iterable<IObjectFilter> filters, HCriteria criteria)
    {
        // Only criteria filtered by source are restricted. Without such a filter the criteria stay
        // as they are and no permission is checked.
        SimpleFilter filter = getSimpleSourceFilter(filters);
        if (filter == null)
        {
            return;
        }
        // The filter value is taken as the UUID of the comments' source object, and that object is
        // loaded to check permissions on it.
        IUUIDIdentifiable object = loaderService.get((String)filter.getValue());

        boolean hasDefaultViewPermission = authorizationService.hasPermission(object, "CommentView");
        boolean hasPrivateViewPermission = authorizationService.hasPermission(object, "PrivateCommentView");

        if (hasDefaultViewPermission && hasPrivateViewPermission)
        {
            // Both permissions allow every comment, so nothing is added.
            return;
        }

        if (!hasDefaultViewPermission && !hasPrivateViewPermission)
        {
            // With neither permission, the criteria match no rows.
            criteria.add(HRestrictions.alwaysFalse());
        }
        else
        {
            HProperty prop = criteria.getProperty("_private");
            // With exactly one permission, _private must equal whether private viewing is allowed.
            // Only private comments remain when just private view is granted, and only public ones
            // when just the default view is.
            criteria.add(HRestrictions.eq(prop, hasPrivateViewPermission));
        }
    }

    /**
     * Метод ищет simple filter с аттрибутом source для получения uuid объекта
     */
    private SimpleFilter getSimpleSourceFilter(Iterable<IObjectFilter> filters)
    {
        if (filters == null) return null;
        for (IObjectFilter filter : filters)
        {
            // The first SimpleFilter on source wins, and any later ones are ignored.
            if ((filter instanceof SimpleFilter) && (((SimpleFilter)filter).getAttribute().equals("source")))
            {
                return (SimpleFilter)filter;
            }
        }
        return null;
    }
}
