/*
 * A DAO for the entities of one metaclass that answers tree questions through recursive SQL on the
 * table's self-referencing parent column, and lists entities through Hibernate criteria. The SQL
 * dialect is picked once: the first tree call runs ensureInitialized, which builds a PostgreSQL,
 * Oracle or SQL Server strategy, and that strategy fixes its table name from the current fqn. The
 * id-returning queries feed getChilds, getChildUUIDs, getUppers and isUpper. The lazy query feeds
 * recursiveGetObjects, which turns raw rows into SimpleDtObject maps and links them into a
 * parent-pointer tree in wrapTreeObject. Calling initialize with a null fqn is refused with
 * NullPointerException.
 */
package ru.weldalix.core.server.bo;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.math.BigInteger;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.jdbc.Work;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.persister.entity.AbstractEntityPersister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.shared.HasId;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.filters.RelationFilters;

/**
 * The generic entity type must carry a UUID; several methods also cast it to HasId or AbstractBO,
 * so the runtime objects must implement those as well.
 */
public class DefaultDao<T extends IUUIDIdentifiable> extends AbstractDao<T> implements IInitializingDao<T>
{
    @Inject
    private ScriptDtOHelper wrapper;

    @Inject
    private MetainfoService metainfoService;

    /**
     * A result column with exactly this name is renamed to "metaClass" when rows are read in
     * recursiveGetObjects, and its value is parsed as a case of the current fqn.
     */
    private static final String POSTFIX_FQN_COLUMN = "case_id";

    /**
     * Any result column containing this suffix after its first character is treated as a link, and
     * its code is cut back to the text before the last occurrence.
     */
    private static final String POSTFIX_FOR_LINK_OBJECT_COLUMN = "_id";

    /**
     * The "id" column is renamed to "UUID" when rows are read, and its numeric value is turned
     * into a UUID.
     */
    private static final String ID = "id";

    // список всех колонок таблицы, требующих предварительной обработки
    private static final List<String> basicAttrColumns = Lists.newArrayList(new String[]{ID, "title", POSTFIX_FQN_COLUMN });

    /**
     * Every query binds the start object's numeric id as :id; isUpperQuery also binds the
     * candidate ancestor's id as :up. The parentAttr argument is an attribute code, not a column
     * name.
     */
    protected interface SqlStrategy
    {
        // получить все дочерние элементы
        String getChildsQuery(String parentAttr);

        // получить все дочерние элементы с указанием нужных полей
        String getLazyChildsQuery(String parentAttr, Collection<String> attrCodes);

        // получить все вышестоящие элементы
        String getUpperQuery(String parentAttr);

        // проверить является ли (по наследованию) входящий элемент вышестоящим
        String isUpperQuery(String parentAttr);
    }

    /**
     * This is an inner class: its constructor reads the DAO's fqn at the moment the strategy is
     * built. For an fqn with id "ou" the table is tbl_ou and idColumn is tbl_ou.id.
     */
    abstract class AbstractSqlStrategy implements SqlStrategy
    {
        protected String table;

        protected String idColumn;

        protected AbstractSqlStrategy()
        {
            table = "tbl_" + fqn.getId();
            idColumn = table + "." + "id";
        }

        /**
         * Asks the Hibernate persister of the entity named by the fqn id for the columns mapped to
         * the attribute, and keeps only the first one.
         */
        protected String getColumnName(String parentAttrCode)
        {
            SessionFactory factory = getSession().getSessionFactory();
            ClassMetadata cmd = factory.getClassMetadata(fqn.getId());
            String[] columnNames = ((AbstractEntityPersister) cmd).toColumns(parentAttrCode);
            return columnNames[0];
        }

        protected String getParentIdColumnName(String parentAttrCode)
        {
            return table + "." + getColumnName(parentAttrCode);
        }
    }

    class PostgreSQLStrategy extends AbstractSqlStrategy
    {
        @Override
        public String getChildsQuery(String parentAttr)
        {
            String parentId = getColumnName(parentAttr);
            String parentIdColumn = getParentIdColumnName(parentAttr);
            // The anchor selects the start row itself, and each recursive step adds rows whose
            // parent column equals an id already found. The result therefore includes the start
            // id, which getChildsNumbers removes. UNION, not UNION ALL, drops repeated rows.
            return new StringBuilder().append("WITH RECURSIVE sub_objects (id,").append(parentId).append(") AS (")
                    .append(" SELECT ").append(idColumn).append(", ").append(parentIdColumn).append(" FROM ")
                    .append(table).append(" WHERE ").append(idColumn).append(" = :id ").append("UNION ")
                    .append(" SELECT ").append(idColumn).append(", ").append(parentIdColumn).append(" FROM ")
                    .append(table).append(" JOIN sub_objects ").append(" ON sub_objects.id = ").append(parentIdColumn)
                    .append(") ").append("SELECT  sub_objects.id ").append("FROM sub_objects ").toString();
        }

        @Override
        public String getLazyChildsQuery(String parentAttr, Collection<String> attrCodes)
        {
            String parentId = getColumnName(parentAttr);
            String parentIdColumn = getParentIdColumnName(parentAttr);
            // Appends the parent column to the caller's list, so the list grows on each call.
            // recursiveGetObjects later reads each row's values in this same list order.
            attrCodes.add(parentId);
            String parametersSubObject = StringUtilities.join(attrCodes, ", ");
            String parametersSelectWithTable = StringUtilities.joinInOrderWithPrefixSuffix(attrCodes, ", ", table + ".", "");
            String parametersSelect = StringUtilities.joinInOrderWithPrefixSuffix(attrCodes, ", ", "sub_objects.", "");
            return new StringBuilder().append("WITH RECURSIVE sub_objects (").append(parametersSubObject).append(") AS (")
                .append(" SELECT ").append(parametersSelectWithTable).append(" FROM ")
                .append(table).append(" WHERE ").append(idColumn).append(" = :id ").append("UNION ")
                .append(" SELECT ").append(parametersSelectWithTable).append(" FROM ")
                .append(table).append(" JOIN sub_objects ").append(" ON sub_objects.id = ").append(parentIdColumn)
                .append(") ").append(" SELECT ").append(parametersSelect).append(" FROM sub_objects ").toString();
        }

        /**
         * Here the join runs the other way: it picks the row whose id equals the parent value of a
         * row already found. This walks from the start row up to the root, and the start id stays
         * in the result.
         */
        @Override
        public String getUpperQuery(String parentAttr)
        {
            String parentId = getColumnName(parentAttr);
            String parentIdColumn = getParentIdColumnName(parentAttr);
            return new StringBuilder().append("WITH RECURSIVE sub_objects (id, ").append(parentId).append(") AS (")
                    .append(" SELECT ").append(idColumn).append(", ").append(parentIdColumn).append(" FROM ")
                    .append(table).append(" WHERE ").append(idColumn).append(" = :id ").append(" UNION ")
                    .append(" SELECT ").append(idColumn).append(", ").append(parentIdColumn).append(" FROM ")
                    .append(table).append(" JOIN sub_objects").append(" ON sub_objects.").append(parentId)
                    .append(" = ").append(idColumn).append(") ").append("SELECT sub_objects.id ")
                    .append("FROM sub_objects ").toString();
        }

        /**
         * Uses the same upward walk as getUpperQuery but returns a constant row only when :up lies
         * on the path. Because the start row is part of the path, isUpper has to rule out the
         * equal-UUID case before running it.
         */
        @Override
        public String isUpperQuery(String parentAttr)
        {
            String parentId = getColumnName(parentAttr);
            String parentIdColumn = getParentIdColumnName(parentAttr);
            return new StringBuilder().append("WITH RECURSIVE sub_objects (id, ").append(parentId).append(") AS (")
                    .append(" SELECT ").append(idColumn).append(", ").append(parentIdColumn).append(" FROM ")
                    .append(table).append(" WHERE ").append(idColumn).append(" = :id ").append(" UNION ")
                    .append(" SELECT ").append(idColumn).append(", ").append(parentIdColumn).append(" FROM ")
                    .append(table).append(" JOIN sub_objects ").append(" ON sub_objects.").append(parentId)
                    .append(" = ").append(idColumn).append(") ").append("SELECT 0 ").append("FROM sub_objects ")
                    .append("WHERE sub_objects.id = :up").toString();
        }
    }

    class OracleStrategy extends AbstractSqlStrategy
    {
        /**
         * PRIOR id = parent column walks downward from the row START WITH picks, and that start
         * row is included in the result.
         */
        public String getChildsQuery(String parentAttr)
        {
            return new StringBuilder().append(" SELECT id ").append(" FROM ").append(table).append(" START WITH id = :id ")
                    .append(" CONNECT BY PRIOR id = ").append(getColumnName(parentAttr)).toString();
        }

        @Override
        public String getLazyChildsQuery(String parentAttr, Collection<String> attrCodes)
        {
            String parentId = getColumnName(parentAttr);
            // Like the PostgreSQL version, this changes the caller's list. Here the column names
            // are selected without a table prefix.
            attrCodes.add(parentId);
            String parametersSelect = StringUtilities.join(attrCodes, ", ");
            return new StringBuilder().append(" SELECT ").append(parametersSelect).append(" FROM ").append(table)
                    .append(" START WITH id = :id ").append(" CONNECT BY PRIOR id = ").append(getColumnName(parentAttr)).toString();
        }

        public String getUpperQuery(String parentAttr)
        {
            // With PRIOR on the parent column, each step moves to the row whose id equals the
            // previous row's parent, so the walk goes up toward the root.
            return new StringBuilder().append("SELECT id ").append(" FROM ").append(table).append(" START WITH id = :id ")
                    .append(" CONNECT BY id = PRIOR ").append(getColumnName(parentAttr)).toString();
        }

        public String isUpperQuery(String parentAttr)
        {
            // Oracle applies the WHERE filter after building the hierarchy, so the only row kept
            // is :up, and only if it is reached while walking up.
            return new StringBuilder().append(" SELECT 0 ").append(" FROM ").append(table).append(" WHERE id = :up ")
                    .append(" START WITH id = :id ").append(" CONNECT BY id = PRIOR ").append(getColumnName(parentAttr)).toString();
        }
    }

    class MSSQLStrategy extends AbstractSqlStrategy
    {
        public String getChildsQuery(String parentAttr)
        {
            String parentIdColumn = getParentIdColumnName(parentAttr);
            // The CTE names its columns id and parent_id whatever the real parent column is
            // called. SQL Server needs UNION ALL between the anchor and the recursive part, so
            // rows are not de-duplicated here.
            return new StringBuilder().append("WITH sub_objects (id, parent_id) AS (")
                    .append(" SELECT ").append(idColumn).append(", ").append(parentIdColumn).append(" FROM ")
                    .append(table).append(" WHERE ").append(idColumn).append(" = :id ")
                    .append(" UNION ALL ").append(" SELECT ").append(idColumn).append(", ").append(parentIdColumn).append(" FROM ")
                    .append(table).append(" JOIN sub_objects ").append(" ON sub_objects.id = ").append(parentIdColumn).append(") ")
                    .append("SELECT sub_objects.id ").append("FROM sub_objects ").toString();
        }

        @Override
        public String getLazyChildsQuery(String parentAttr, Collection<String> attrCodes)
        {
            String parentId = getColumnName(parentAttr);
            String parentIdColumn = getParentIdColumnName(parentAttr);
            attrCodes.add(parentId);
            String parametersSubObject = StringUtilities.join(attrCodes, ", ");
            String parametersSelectWithTable = StringUtilities.joinInOrderWithPrefixSuffix(attrCodes, ", ", table + ".", "");
            String parametersSelect = StringUtilities.joinInOrderWithPrefixSuffix(attrCodes, ", ", "sub_objects.", "");
            // The CTE column list comes from attrCodes, so the names after the parent column is
            // appended must be valid CTE column names.
            return new StringBuilder().append("WITH sub_objects ( ").append(parametersSubObject).append(" ) AS (")
                    .append(" SELECT ").append(parametersSelectWithTable).append(" FROM ")
                    .append(table).append(" WHERE ").append(idColumn).append(" = :id ")
                    .append(" UNION ALL ").append(" SELECT ").append(parametersSelectWithTable).append(" FROM ")
                    .append(table).append(" JOIN sub_objects ").append(" ON sub_objects.id = ").append(parentIdColumn).append(") ")
                    .append(" SELECT ").append(parametersSelect).append(" FROM sub_objects ").toString();
        }

        public String getUpperQuery(String parentAttr)
        {
            String parentIdColumn = getParentIdColumnName(parentAttr);
            return new StringBuilder().append("WITH sub_objects (id, parent_id) AS (")
                    .append(" SELECT ").append(idColumn).append(", ").append(parentIdColumn).append(" FROM ")
                    .append(table).append(" WHERE ").append(idColumn).append(" = :id ")
                    .append(" UNION ALL ").append(" SELECT ").append(idColumn).append(", ").append(parentIdColumn).append(" FROM ")
                    .append(table).append(" JOIN sub_objects ").append(" ON sub_objects.parent_id = ").append(idColumn).append(") ")
                    .append("SELECT sub_objects.id ").append("FROM sub_objects ").toString();
        }

        public String isUpperQuery(String parentAttr)
        {
            String parentIdColumn = getParentIdColumnName(parentAttr);
            return new StringBuilder().append("WITH sub_objects (id, parent_id) AS (")
                    .append(" SELECT ").append(idColumn).append(", ").append(parentIdColumn).append(" FROM ")
                    .append(table).append(" WHERE ").append(idColumn).append(" = :id ")
                    .append(" UNION ALL ").append(" SELECT ").append(idColumn).append(", ").append(parentIdColumn).append(" FROM ")
                    .append(table).append(" JOIN sub_objects ").append(" ON sub_objects.parent_id = ").append(idColumn).append(") ")
                    .append(" SELECT 0 ").append(" FROM sub_objects ").append(" WHERE sub_objects.id = :up").toString();
        }
    }

    /**
     * Static so that the String constructor can call it inside super(...), where instance methods
     * are not yet allowed.
     */
    static ClassFqn getFqn(String classId)
    {
        return ClassFqn.parse(classId);
    }

    /**
     * The largest number of ids placed in one IN restriction. list(List<Long>) splits larger
     * inputs, so 1203 ids run as three queries of 500, 500 and 203.
     */
    private static final int IN_CLAUSE_LIMIT = 500;

    private static final Logger LOG = LoggerFactory.getLogger(DefaultDao.class);

    /**
     * Stays null until ensureInitialized runs. After that it keeps the table name of the fqn that
     * was current when it was built.
     */
    protected AbstractSqlStrategy strategy;

    public DefaultDao(ClassFqn fqn)
    {
        super(fqn);
    }

    public DefaultDao(String classId)
    {
        super(getFqn(classId));
    }

    public Collection<T> getChilds(String uuid)
    {
        // Uses "parent" as the attribute that links a child to its parent.
        return getChilds(uuid, "parent");
    }

    public Collection<T> getChilds(String uuid, String parentAttrCode)
    {
        Collection<Number> childNumbers = getChildsNumbers(uuid, parentAttrCode);

        // Guava's transform returns a lazy view, so the entity loader runs on each iteration with
        // the session captured here, not all at once.
        Collection<T> objects = Collections2.transform(childNumbers, new EntityLoader<T>(getSession()));

        return objects;
    }

    public Collection<T> getChilds(final T obj)
    {
        return getChilds(obj, "parent");
    }

    public Collection<T> getChilds(T obj, boolean removed)
    {
        // removed selects which children to keep: true keeps only removed ones, false keeps only
        // live ones.
        return getChilds(obj, "parent", removed);
    }

    public Collection<T> getChilds(T obj, String parentAttrCode)
    {
        return getChilds(obj.getUUID(), parentAttrCode);
    }

    public Collection<T> getChilds(T obj, String parentAttrCode, final boolean removed)
    {
        // The filter casts each child to AbstractBO, so a child of another type would fail with
        // ClassCastException while the result is being iterated.
        Collection<T> objects = getChilds(obj, parentAttrCode);
        return Collections2.filter(objects, new Predicate<T>()
        {
            @Override
            public boolean apply(T input)
            {
                return removed == ((AbstractBO) input).isRemoved();
            }
        });
    }

    public Collection<String> getChildUUIDs(String uuid)
    {
        return getChildUUIDs(uuid, "parent");
    }

    public Collection<String> getChildUUIDs(String uuid, String parentAttrCode)
    {
        Collection<Number> childNumbers = getChildsNumbers(uuid, parentAttrCode);
        List<String> uuids = Lists.newArrayList();

        // The prefix comes from flexHelper's entity name for the fqn. recursiveGetObjects builds
        // its UUIDs from fqn.getId() instead.
        String prefix = flexHelper.getEntityName(fqn);
        for (Number id : childNumbers)
        {
            uuids.add(UuidHelper.toUuid(id.longValue(), prefix));
        }
        return uuids;
    }

    public Collection<Object> getLazyChilds(String uuid, String parentAttrCode)
    {
        // Copies the shared static column list, because the strategy appends the parent column to
        // whatever list it receives.
        List<String> attrs = Lists.newArrayList(basicAttrColumns);
        return getChildsObject(uuid, parentAttrCode, attrs);
    }

    public Collection<T> getUppers(final T obj)
    {
        ensureInitialized();
        // The upward query's result includes obj itself, and unlike getChilds it is not filtered
        // out here.
        List<Number> list = recursiveGetIds(strategy.getUpperQuery("parent"), obj);
        return Lists.transform(list, new EntityLoader<T>(getSession()));
    }

    public void initialize(final ClassFqn fqn)
    {
        if(null == fqn)
        {
            throw new NullPointerException("ClassFqn can't be null");
        }
        setClassFqn(fqn);
    }

    public boolean isUpper(HasId upper, T obj)
    {
        // An object is never counted as its own upper. Without this check the upward query would
        // match, because it includes the start row.
        if(((IUUIDIdentifiable) upper).getUUID().equals(obj.getUUID()))
        {
            return false;
        }
        ensureInitialized();
        // Always walks "parent", whatever attribute getChilds may have been given.
        return recursiveIs(strategy.isUpperQuery("parent"), obj, upper);
    }

    @Transactional(propagation = Propagation.REQUIRED)
    public List<T> list(final @Nullable Boolean removed, final @Nullable Collection<String> cases, final IUUIDIdentifiable parent)
    {
        // A null removed adds no removed filter, and a null or empty cases adds no case filter.
        // The parent restriction is always added, so a null parent limits the result to top-level
        // objects.
        DetachedCriteria criteria = DetachedCriteria.forEntityName(getEntityName());

        addRemovedRestrictions(criteria, removed);
        addParentRestrictions(criteria, parent);
        addCasesRestrictions(criteria, cases);

        Criteria executableCriteria = criteria.getExecutableCriteria(getSession());
        return executableCriteria.list();
    }

    @Transactional(propagation = Propagation.REQUIRED)
    public List<T> list(final @Nullable Collection<String> cases, final IUUIDIdentifiable parent)
    {
        return list(null, cases, parent);
    }

    @Transactional(propagation = Propagation.REQUIRED)
    public List<T> list(IUUIDIdentifiable parent)
    {
        return list(null, parent);
    }

    @Transactional(propagation = Propagation.REQUIRED)
    public List<T> list(final List<Long> ids)
    {
        // Recurses on each chunk. A chunk holds at most IN_CLAUSE_LIMIT ids, so it takes the
        // direct path below.
        if(ids.size() > IN_CLAUSE_LIMIT)
        {
            List<T> result = new ArrayList<T>();
            for (List<Long> sublist : Lists.partition(ids, IN_CLAUSE_LIMIT))
            {
                result.addAll(list(sublist));
            }
            return result;
        }

        DetachedCriteria criteria = DetachedCriteria.forEntityName(getEntityName());

        criteria.add(Restrictions.in("id", ids));

        Criteria executableCriteria = criteria.getExecutableCriteria(getSession());
        return executableCriteria.list();
    }
    
    protected void addCasesRestrictions(DetachedCriteria criteria, @Nullable Collection<String> cases)
    {
        if(null != cases && !cases.isEmpty())
        {
            criteria.add(Restrictions.in("metaCaseId", cases));
        }
    }

    /**
     * Varargs form of the same filter; a null or empty array adds no restriction.
     */
    protected void addCasesRestrictions(DetachedCriteria criteria, String... cases)
    {
        if(null != cases && cases.length > 0)
        {
            criteria.add(Restrictions.in("metaCaseId", cases));
        }
    }
    
    /**
     * With no parent, or when the parent-type relation is of type nullRelation, the query requires
     * an empty parent; otherwise it matches parent.id to the numeric id taken from the parent's UUID.
     */
    protected void addParentRestrictions(DetachedCriteria criteria, IUUIDIdentifiable parent)
    {
        // Starts as true only for a missing parent. If the parent's metaclass is not found, it
        // stays false and the query matches on parent.id.
        boolean nullRelation = parent == null;
        if(!nullRelation)
        {
            MetaClass pmi = metainfoService.getMetaClass(parent);
            if(pmi != null)
            {
                Collection<Relation> queryRelations = metainfoService.queryRelations(fqn, pmi.getFqn());
                // Only parent-kind relations from this fqn to the parent's metaclass count.
                Iterator<Relation> it = Collections2.filter(queryRelations, RelationFilters.isParent()).iterator();
                if(!it.hasNext())
                {
                    // Fails when no parent relation links the two metaclasses, instead of running
                    // a query that could match nothing.
                    throw new FxException(messager.getMessage("DefaultDao.relationNotExists", fqn, pmi.getFqn()), true);
                }
                // Only the first matching relation decides the restriction; any further ones are
                // ignored.
                nullRelation = "nullRelation".equals(it.next().getType());
            }
        }
        // UuidHelper.toId takes the numeric id out of the parent's UUID, which is matched against
        // the parent association's id.
        criteria.add(nullRelation ? Restrictions.isNull("parent") : Restrictions.eq("parent.id", UuidHelper.toId(parent.getUUID())));
    }

    protected void addRemovedRestrictions(DetachedCriteria criteria, @Nullable Boolean removed)
    {
        if(removed != null)
        {
            criteria.add(Restrictions.eq("removed", removed));
        }
    }

    protected List<Number> recursiveGetIds(String sqlQuery, final Long id)
    {
        long startTime = System.currentTimeMillis();
        try
        {
            // Runs as native SQL in the current session. The elements of the returned list are
            // whatever numeric type the driver gives back.
            SQLQuery query = getSession().createSQLQuery(sqlQuery);

            query.setLong("id", id);
            return query.list();
        }
        finally
        {
            // The finally block logs the elapsed time even when the query throws, but only at
            // debug level.
            if(LOG.isDebugEnabled())
            {
                LOG.debug("Recursive query executed {} ms.: {}", System.currentTimeMillis() - startTime, sqlQuery);
            }
        }
    }

    protected List<Number> recursiveGetIds(String sqlQuery, T obj)
    {
        // The object must implement HasId so that its numeric id can be bound as :id.
        return recursiveGetIds(sqlQuery, Long.valueOf(((HasId) obj).getId()));
    }

    /**
     * Получить объекты "быстрой модели"
     *
     * @param sqlQuery - запрос для получения дочерних объектов
     * @param id - ид. материнского элемента
     * @param parentCode - строковый ид. материнского элемента (например parent, trackable)
     * @param attrCodes - коды полей, которые нужно получить
     */
    protected List<Object> recursiveGetObjects(String sqlQuery, Long id, String parentCode, List<String> attrCodes)
    {
        long startTime = System.currentTimeMillis();
        try
        {
            Map<String, List<String>> childsByParent = Maps.newHashMap();
            Map<String, SimpleDtObject> dtObects = Maps.newHashMap();
            // UUID of the start object. It becomes the root of the tree that wrapTreeObject
            // builds.
            String firstParentUuid = UuidHelper.toUuid(id, fqn.getId());

            SQLQuery query = getSession().createSQLQuery(sqlQuery);

            query.setLong("id", id);

            // A forward-only scroll reads each row once, with no random access.
            ScrollableResults scroll = query.scroll(ScrollMode.FORWARD_ONLY);

            // собираем строки
            while (scroll.next())
            {
                Object[] record = scroll.get();
                SimpleDtObject delegate = new SimpleDtObject();

                // Column values are taken by position, so attrCodes must list the codes in the
                // order the query selects them.
                int column = 0;
                for(String code : attrCodes)
                {
                    String recordCode = code;
                    Object recordValue = record[column++];

                    if(isUuidColumn(recordCode))
                    {
                        recordCode = "UUID";
                        // The cast assumes the driver returns the id column as BigInteger.
                        recordValue = UuidHelper.toUuid(((BigInteger) recordValue).longValue(), fqn.getId());
                    }

                    // Checked before the link test, so "case_id" becomes "metaClass" and is never
                    // cut down to "case".
                    if(isMetaClassColumn(recordCode))
                    {
                        recordCode = "metaClass";
                        recordValue = ClassFqn.parse(fqn.getId(), recordValue.toString());
                    }

                    if(isLinkObjectColumn(recordCode))
                    {
                        // получаем префикс из ид объекта
                        recordCode = recordCode.substring(0, recordCode.lastIndexOf(POSTFIX_FOR_LINK_OBJECT_COLUMN));
                    }

                    // формируем набор объектов (parentUuid -> список потомков)
                    if (parentCode.equals(recordCode))
                    {
                        // Rows with no parent are grouped under a null key, which wrapTreeObject
                        // never reads.
                        String parentUuid = null != recordValue ? UuidHelper.toUuid(((BigInteger) recordValue).longValue(), fqn.getId()) : null;
                        List<String> childs = childsByParent.get(parentUuid);
                        if(childs == null)
                        {
                            childs = Lists.newArrayList();
                        }
                        childs.add(delegate.getUUID());
                        childsByParent.put(parentUuid, childs);
                    }
                    delegate.put(recordCode, recordValue);
                }
                // Objects are keyed by UUID, so a row repeated by a UNION ALL query replaces the
                // earlier one.
                dtObects.put(delegate.getUUID(), delegate);
            }
            // The child lists in childsByParent are not de-duplicated, so a repeated row is listed
            // again under its parent.
            return wrapTreeObject(dtObects, childsByParent, firstParentUuid, parentCode);
        }
        finally
        {
            if(LOG.isDebugEnabled())
            {
                LOG.debug("Recursive query executed {} ms.: {}", System.currentTimeMillis() - startTime, sqlQuery);
            }
        }
    }

    protected boolean recursiveIs(String sqlQuery, T obj, HasId upper)
    {
        long startTime = System.currentTimeMillis();
        try
        {
            // The query returns a row only when :up is reached, so a non-empty list means upper is
            // an ancestor.
            SQLQuery query = getSession().createSQLQuery(sqlQuery);

            query.setLong("id", ((HasId) obj).getId());
            query.setLong("up", upper.getId());
            return !query.list().isEmpty();
        }
        finally
        {
            if(LOG.isDebugEnabled())
            {
                LOG.debug("Recursive query executed {} ms.: {} ", System.currentTimeMillis() - startTime, sqlQuery);
            }
        }
    }

    private void ensureInitialized()
    {
        if(null == strategy)
        {
            // Runs on the session's JDBC connection. The product name is used only in the error
            // message; the dialect itself comes from DDLTool.
            getSession().doWork(new Work()
            {
                @Override
                public void execute(Connection connection) throws SQLException
                {
                    String dbName = connection.getMetaData().getDatabaseProductName();
                    if(DDLTool.isPostgres())
                    {
                        strategy = new PostgreSQLStrategy();
                    }else if (DDLTool.isOracle())
                    {
                        strategy = new OracleStrategy();
                    }else if (DDLTool.isMSSQL())
                    {
                        strategy = new MSSQLStrategy();
                    }else
                    {
                        // Any database other than these three is refused. The strategy stays null,
                        // so the next call tries again.
                        throw new FxException("Unsupported db: "+ dbName);
                    }
                }
            });
        }
    }

    @SuppressWarnings({"unchecked"})
    private Collection<Number> getChildsNumbers(String uuid, String parentAttrCode)
    {
        ensureInitialized();
        final Long id = UuidHelper.toId(uuid);
        // Example: if 10 has children 11 and 12, and 11 has child 13, the query returns 10, 11, 12
        // and 13, and the filter keeps 11, 12 and 13.
        List<Number> list = recursiveGetIds(strategy.getChildsQuery(parentAttrCode), id);
        // The filtered view is lazy, and it also drops null ids.
        return Collections2.filter(list, new Predicate<Number>() {

            @Override
            public boolean apply(@Nullable Number input)
            {
                if(null == input)
                {
                    return false;
                }
                return input.longValue() != id;
            }
        });
    }

    /**
     * Получить дочерние объекты
     *
     * @param uuid - ид. материнского элемента
     * @param parentAttrCode - строковый ид. материнского элемента (например parent, trackable)
     * @param attrCodes - коды полей, которые нужно получить
     */
    @SuppressWarnings({"unchecked"})
    private Collection<Object> getChildsObject(String uuid, String parentAttrCode, List<String> attrCodes)
    {
        ensureInitialized();
        Long id = UuidHelper.toId(uuid);
        // attrCodes is passed to both calls. The query builder appends the parent column to it
        // first, so the row reader then sees the full column list.
        return recursiveGetObjects(strategy.getLazyChildsQuery(parentAttrCode, attrCodes), id, parentAttrCode, attrCodes);
    }

    private boolean isLinkObjectColumn(String realCode)
    {
        // A result greater than zero means the suffix is present but not at position 0. A name
        // that starts with "_id" does not count.
        return realCode.indexOf(POSTFIX_FOR_LINK_OBJECT_COLUMN) > 0;
    }

    private boolean isMetaClassColumn(String realCode)
    {
        return POSTFIX_FQN_COLUMN.equals(realCode);
    }

    private boolean isUuidColumn(String realCode)
    {
        return ID.equals(realCode);
    }

    /**
     * Построить древовидную структуру полученных объектов
     *
     * @param dtObects - все полученные объекты
     * @param childsByParent - группировка: родитель -> список его потомков
     * @param mainParentUuid - ид. первого объекта, с которого записываются дочерние объекты
     */
    private List<Object> wrapTreeObject(Map<String, SimpleDtObject> dtObects, Map<String, List<String>> childsByParent, String mainParentUuid, String parentCode)
    {
        Map<String, Object> wrapObjects = Maps.newHashMap();
        LinkedList<String> parents = Lists.newLinkedList();

        SimpleDtObject mainParent = dtObects.get(mainParentUuid);
        // Clearing the start object's parent ends the parent chain at the start object.
        mainParent.put(parentCode, null);

        wrapObjects.put(mainParentUuid, wrapper.wrapLazyTreeObject(mainParent, parentCode));
        parents.addLast(mainParentUuid);

        // собираем древовидную структуру вложенных объектов
        while(!parents.isEmpty())
        {
            String parentUuid = parents.poll();
            List<String> childs = childsByParent.get(parentUuid);
            // Objects with no children have no entry here and add nothing to the queue.
            if(childs != null)
            {
                for(String childUuid : childsByParent.get(parentUuid))
                {
                    SimpleDtObject delegate = dtObects.get(childUuid);
                    delegate.put(parentCode, wrapObjects.get(parentUuid));

                    Object wrapObject = wrapper.wrapLazyTreeObject(delegate, parentCode);
                    wrapObjects.put(childUuid, wrapObject);
                    parents.addLast(childUuid);
                }
            }
        }
        // Only the start object's descendants are returned, not the start object itself. Rows not
        // reachable from it are left out.
        wrapObjects.remove(mainParentUuid);
        // HashMap values come back in no defined order, so the list is not sorted by tree level.
        return new ArrayList<Object>(wrapObjects.values());
    }
}
