package ru.weldalix.core.server.hquery.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.persistence.criteria.JoinType;

import org.apache.commons.collections.MultiHashMap;
import org.apache.commons.collections.MultiMap;
import org.hibernate.Query;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.shared.FxExceptions;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HOrder;
import ru.weldalix.core.server.hquery.HQueryException;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Базовая поддержка построения запросов в стиле Hibernate Criteria для HQL.
 * <p>
 * Новые псевдонимы для объектов запроса следует получать с помощью <code>getAliasCounter().nextAlias()</code>.
 */
public class HCriteriaDelegate
{
    /**
     * Source for a JOIN; its parent alias is the part of the path before the first dot, which
     * places it under that source in the FROM hierarchy.
     */
    public static class JoinSource extends TextSource
    {
        /**
         * Родительский алиас.
         */
        private final String parentAlias;

        /**
         * Тип связи.
         */
        private final JoinType joinType;

        /**
         * Признак использования fetch.
         */
        private final boolean fetch;

        public JoinSource(String path, JoinType joinType, String alias, boolean fetch)
        {
            super(path, alias);
            this.parentAlias = extractPathAlias(path);
            this.joinType = joinType;
            this.fetch = fetch;
        }

        @Override
        public void append(StringBuilder sb)
        {
            // Writes e.g. "LEFT JOIN FETCH path"; the alias is added later by
            // Builder.appendSource.
            sb.append(this.joinType.toString());
            sb.append(" JOIN ");
            if (this.fetch)
            {
                sb.append("FETCH ");
            }
            super.append(sb);
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if (!super.equals(obj))
            {
                return false;
            }
            if (getClass() != obj.getClass())
            {
                return false;
            }
            JoinSource other = (JoinSource)obj;

            // Two joins match only if alias, path, fetch flag, join type and parent alias all
            // match; addSource relies on this to accept a repeated identical join silently.
            return ObjectUtils.equals(this.fetch, other.fetch) && ObjectUtils.equals(this.joinType, other.joinType)
                    && ObjectUtils.equals(this.parentAlias, other.parentAlias);
        }

        @Override
        public String getParentAlias()
        {
            return this.parentAlias;
        }

        @Override
        public int hashCode()
        {
            // Hash omits alias and path, which equals also compares, so equal objects still get
            // equal hashes.
            return ObjectUtils.hashCode(this.fetch, this.joinType, this.parentAlias);
        }
    }

    /**
     * Описание источников. В качестве источника может быть использован класс или произвольное выражение FROM.
     */
    public abstract static class Source
    {
        private final String alias;

        Source(String alias)
        {
            this.alias = alias;
        }

        public abstract void append(StringBuilder sb);

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
            {
                return true;
            }
            if (!(o instanceof Source))
            {
                return false;
            }

            Source source = (Source)o;

            // Sources are equal at this level purely by alias; subclasses add their own fields on
            // top.
            if (!this.alias.equals(source.alias))
            {
                return false;
            }

            return true;
        }

        /**
         * Возвращает псевдоним источника.
         * 
         * @return псевдоним источника.
         */
        public final String getAlias()
        {
            return alias;
        }

        /**
         * Возвращает псевдоним родительского источника или <code>null</code>.
         * 
         * @return псевдоним родительского источника или <code>null</code>.
         */
        public abstract String getParentAlias();

        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((this.alias == null) ? 0 : this.alias.hashCode());
            return result;
        }

        @Override
        public abstract String toString();
    }

    /**
     * Конструктор HQL.
     */
    class Builder
    {
        private final MultiMap hierarchy;

        public Builder(MultiMap hierarchy)
        {
            // Copied so the removals below do not touch the delegate's own hierarchy.
            this.hierarchy = new MultiHashMap(hierarchy);
        }

        // FROM А1 <source1>, А2 <source2>, ..., An <source_n>
        @SuppressWarnings("unchecked")
        public void appendFromClause(StringBuilder sb)
        {
            sb.append(" FROM ");
            boolean first = true;

            // выводим выражения, которые находятся на первом уровне иерархии
            // или просто те, которые не были соединения(join) другими
            Collection<Source> root = (Collection<Source>)hierarchy.get(null);
            if (root == null || root.isEmpty())
            {
                throw new HQueryException("HCriteria.ErrorSourceIsNotIndicated");
            }
            // удаляем корень иерархии
            hierarchy.remove(null);
            for (Iterator<Source> iter = root.iterator(); iter.hasNext();)
            {
                Source source = iter.next();
                if (first)
                {
                    first = false;
                }
                else
                {
                    sb.append(", ");
                }
                appendSource(sb, source);
            }
            // идет проверка на целостность иерархии
            if (!hierarchy.isEmpty())
            {
                Set<String> trash = new HashSet<String>(hierarchy.values().size()),
                    aliases = new HashSet<String>(hierarchy.values().size());
                for (Iterator<Source> iter = hierarchy.values().iterator(); iter.hasNext();)
                {
                    Source source = iter.next();
                    aliases.add(source.getAlias());
                }
                trash = new HashSet<String>(hierarchy.keySet());
                trash.removeAll(aliases);
                throw new HQueryException("HCriteria.ErrorAliasesAreNotFounded" + HCriteriaDelegate.this.toString());
            }
        }

        public void appendGroupClause(StringBuilder sb)
        {
            if (!groups.isEmpty())
            {
                sb.append(" GROUP BY ");

                boolean orderFirst = true;
                for (String column : groups)
                {
                    if (orderFirst)
                    {
                        orderFirst = false;
                    }
                    else
                    {
                        sb.append(", ");
                    }
                    sb.append(column);
                }

            }
        }

        public void appendHavingClause(StringBuilder sb)
        {
            if (StringUtilities.isNotEmpty(having))
            {
                sb.append(" HAVING ");
                sb.append(having);
            }
        }

        // ORDER BY p_1 <asc>, p_2 <desc>, ..., p_n <asc>
        public void appendOrderClause(StringBuilder sb)
        {
            // A predicate starting with "count" marks a counting query, for which ORDER BY is
            // skipped.
            if (StringUtilities.isNotEmpty(predicate) && predicate.startsWith("count"))
            {
                return; // когда считаем, сортировка не нужна
            }

            if (!_orders.isEmpty())
            {
                sb.append(" ORDER BY ");
                boolean first = true;
                for (HOrder order : _orders)
                {
                    if (first)
                    {
                        first = false;
                    }
                    else
                    {
                        sb.append(", ");
                    }
                    // Orders receive the selected columns so they can refer to them.
                    order.append(sb, columns);
                }
            }
        }

        // SELECT <predicate> p_1, p_2, ..., p_n
        public void appendSelectClause(StringBuilder sb)
        {
            // SELECT is omitted only when both predicate and columns are empty, leaving a bare
            // "FROM ..." query.
            if (!(StringUtilities.isEmpty(predicate) && columns.isEmpty()))
            {
                sb.append("SELECT ");
                if (StringUtilities.isNotEmpty(predicate))
                {
                    sb.append(predicate);
                    sb.append(' ');
                }
                for (Iterator<HColumn> iter = columns.iterator(); iter.hasNext();)
                {
                    HColumn column = iter.next();
                    sb.append(column);
                    if (iter.hasNext())
                    {
                        sb.append(", ");
                    }
                }
            }
        }

        /**
         * Writes a source with its alias, then recursively its joined children right after it;
         * each parent's entry is removed so the check in appendFromClause finds only unreached
         * ones.
         */
        @SuppressWarnings("unchecked")
        public void appendSource(StringBuilder sb, Source psource)
        {
            psource.append(sb);
            sb.append(' ');
            sb.append(psource.getAlias());

            Collection<Source> children = (Collection<Source>)hierarchy.get(psource.getAlias());
            if (children == null)
            {
                return;
            }
            hierarchy.remove(psource.getAlias());
            for (Iterator<Source> iter = children.iterator(); iter.hasNext();)
            {
                Source csource = iter.next();
                sb.append(' ');
                appendSource(sb, csource);
            }
        }

        // WHERE C1 AND C2 AND ... AND Cn
        public void appendWhereClause(StringBuilder sb, Collection<HCriterion> criterions)
        {
            if (!criterions.isEmpty())
            {
                sb.append(" WHERE ");
                boolean first = true;
                for (HCriterion criterion : criterions)
                {
                    if (first)
                    {
                        first = false;
                    }
                    else
                    {
                        sb.append(" AND ");
                    }
                    // All criteria share the delegate's parameter name generator, so names stay
                    // unique across the whole query.
                    criterion.append(sb, parameterCounter);
                }
            }
        }

        public void appendWhereClause(StringBuilder sb, HCriterion... criterions)
        {
            appendWhereClause(sb, Arrays.asList(criterions));
        }

    }

    /**
     * Pairs a criterion with the criteria it belongs to.
     */
    static class CriterionRegistration
    {
        private final HCriteria criteria;
        private final HCriterion criterion;

        public CriterionRegistration(HCriteria criteria, HCriterion criterion)
        {
            this.criteria = criteria;
            this.criterion = criterion;
        }

        public HCriteria getCriteria()
        {
            return this.criteria;
        }

        public HCriterion getCriterion()
        {
            return this.criterion;
        }

    }

    private static class ObjectSource extends Source
    {
        private final Class<?> cls;

        private ObjectSource(Class<?> cls, String alias)
        {
            super(alias);
            this.cls = cls;
        }

        @Override
        public void append(StringBuilder sb)
        {
            sb.append(this.cls.getName());
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
            {
                return true;
            }
            if (!(o instanceof ObjectSource))
            {
                return false;
            }

            ObjectSource objectSource = (ObjectSource)o;
            // Equal only when both class and alias match.
            return this.cls.equals(objectSource.cls) && super.equals(o);
        }

        @Override
        public String getParentAlias()
        {
            return null;
        }

        @Override
        public int hashCode()
        {
            return this.cls.hashCode() * 17 + this.getAlias().hashCode();
        }

        @Override
        public String toString()
        {
            return this.cls.getName();
        }
    }

    private static class TextSource extends Source
    {
        private final String path;

        private TextSource(String path, String alias)
        {
            super(alias);
            this.path = path;
        }

        @Override
        public void append(StringBuilder sb)
        {
            sb.append(this.path);
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
            {
                return true;
            }
            if (!(o instanceof TextSource))
            {
                return false;
            }

            TextSource source = (TextSource)o;
            return this.path.equals(source.path) && super.equals(o);
        }

        @Override
        public String getParentAlias()
        {
            return null;
        }

        @Override
        public int hashCode()
        {
            return this.path.hashCode() * 17 + this.getAlias().hashCode();
        }

        @Override
        public String toString()
        {
            return this.path;
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger(HCriteriaDelegate.class);

    /**
     * Алиас основного источника.
     */
    public static final String DEFAULT_ALIAS = "obj";

    /**
     * Создает критерий с данным классом по умолчанию.
     * 
     * @param cls
     *            класс.
     * @return новый критерий.
     */
    public static HCriteriaDelegate createHCriteria(Class<?> cls)
    {
        // The main source gets the alias DEFAULT_ALIAS, "obj".
        return new HCriteriaDelegate().addSource(cls, DEFAULT_ALIAS);
    }

    /**
     * Создает критерий с данным классом и устанавливает его алиас с помощью аргумента. Если аргумент устанавливать не
     * требуется, то нужно использовать метод <code>createHCriteria(Class<?>)</code>.
     * 
     * @param cls
     *            класс, указатель на который является основным источников.
     * @param alias
     *            алиас.
     * @return новый критерий.
     */
    public static HCriteriaDelegate createHCriteria(Class<?> cls, String alias)
    {
        return new HCriteriaDelegate().addSource(cls, alias);
    }

    /**
     * Выделяет псевдоним из пути.
     * 
     * @param path
     *            путь.
     * @return псевдоним из пути.
     */
    private static String extractPathAlias(String path)
    {
        // The alias is the text before the first dot; a path with no dot, or one starting with a
        // dot, has no parent alias and yields "".
        int index = path.indexOf('.');
        if (index < 1)
        {
            return "";
        }
        return path.substring(0, index);
    }

    /**
     * Предикат, с помощью которого описывается требуемый результат запроса.
     */
    private String predicate = "";

    /**
     * Ссылки на колонки результата.
     */
    private final List<HColumn> columns = new ArrayList<>();

    /**
     * Источники.
     */
    private final Map<String, Source> sources = new HashMap<>();

    /**
     * Иерархии.
     */
    private final MultiMap hierarchy = new MultiHashMap();

    /**
     * Критерии.
     */
    private final List<HCriterion> criterions = new ArrayList<>();

    /**
     * Список имен колонок для группировки.
     */
    private final List<String> groups = new ArrayList<>();

    /**
     * Порядки.
     */
    private final List<HOrder> _orders = new ArrayList<>();

    /**
     * Критерий для иерархических классов.
     */
    HierarchyCriteriaImpl hierarchyCriteria = null;

    /**
     * Дополнительные условия для группировки.
     */
    private String having = "";

    /**
     * Количество ограничение на количество выбранных записей.
     */
    @CheckForNull
    private Integer maxResults = DtoCriteria.NO_LIMIT;

    /**
     * Номер записи с которой начинать выборку (от 0).
     */
    private int firstResult = 0;

    /**
     * Генератор алиасов для новых источников запроса.
     */
    private AliasGenerator aliasCounter;

    /**
     * Генератор имен параметров запроса.
     */
    private ParameterNameGenerator parameterCounter;

    /**
     * Конструктор. Создает пустое выражение в виде критерия Hibernate. После создания в него можно добавить алиасы и
     * критерии.
     */
    public HCriteriaDelegate()
    {
        this(new AliasGenerator(), new ParameterNameGenerator());
    }

    /**
     * Конструктор. Создает пустое выражение в виде критерия Hibernate. После создания в него можно добавить алиасы и
     * критерии.
     * 
     * @param aliasCounter
     *            генератор алиасов.
     * @param parameterCounter
     *            генератор имен параметров.
     */
    public HCriteriaDelegate(AliasGenerator aliasCounter, ParameterNameGenerator parameterCounter)
    {
        setAliasCounter(aliasCounter);
        setParameterCounter(parameterCounter);
    }

    /**
     * добавление критерия.
     * @param criterion
     *            - добавляемый критерий.
     */
    public void add(HCriterion criterion)
    {
        criterions.add(criterion);
    }

    /**
     * Добавляет данные критерии.
     * 
     * @param criterions
     *            добавляемые критерии.
     */
    public void add(Iterable<HCriterion> criterions)
    {
        for (HCriterion criterion : criterions)
        {
            add(criterion);
        }
    }

    /**
     * Добавляет новое выражение для результата выборки.
     * 
     * @param column
     *            выражение для результата выборки.
     */
    public void addColumn(HColumn column)
    {
        // Duplicates are ignored, so each column appears once in SELECT.
        if (!this.columns.contains(column))
        {
            this.columns.add(column);
        }
    }

    /**
     * Добавить колонку в группы.
     * 
     * @param column
     *            имя колонки
     */
    public void addGroupColumn(String column)
    {
        // Duplicate group columns are ignored.
        if (!groups.contains(column))
        {
            groups.add(column);
        }
    }

    /**
     * Добавляет <code>JOIN</code>-источник с заданным путем и алиасом.
     * 
     * @param path
     *            путь источника.
     * @param alias
     *            алиас источника.
     * @param joinType
     *            тип связи.
     * @return этот же критерий.
     */
    public HCriteriaDelegate addJoin(String path, String alias, JoinType joinType)
    {
        return addJoin(path, alias, joinType, false);
    }

    /**
     * Добавляет <code>JOIN</code>-источник с заданным путем и алиасом.
     * 
     * @param path
     *            путь источника.
     * @param alias
     *            алиас источника.
     * @param joinType
     *            тип связи.
     * @param fetch
     *            признак использования <code>JOIN FETCH</code>.
     * @return этот же критерий.
     */
    public HCriteriaDelegate addJoin(String path, String alias, JoinType joinType, boolean fetch)
    {
        this.addSource(new JoinSource(path, joinType, alias, fetch));
        return this;
    }

    /**
     * Добавляет условие сортировки.
     * 
     * @param order
     *            условие сортировки.
     * @return критерий для дальнейшего добавления.
     */
    public HCriteriaDelegate addOrder(HOrder order)
    {
        this._orders.add(order);
        return this;
    }

    public HCriteriaDelegate addOrders(Collection<HOrder> orders)
    {
        this._orders.addAll(orders);
        return this;
    }

    /**
     * Добавляет алиас для данного класса. Если такой алиас был уже добавлен(и это был алиас для другого класс) то
     * выбрасывается исключение.
     * 
     * @param cls
     *            класс, указатель на который требуется сделать источником.
     * @param alias
     *            алиас.
     * @return этот же критерий.
     */
    public HCriteriaDelegate addSource(Class<?> cls, String alias)
    {
        addSource(new ObjectSource(cls, alias));
        return this;
    }

    /**
     * Добавляет алиас для заданного источника (join-выражения например).
     * 
     * @param path
     *            произвольное выражение источника.
     * @param alias
     *            алиас источника.
     * @return этот же критерий.
     */
    public HCriteriaDelegate addSource(String path, String alias)
    {
        addSource(new TextSource(path, alias));
        return this;
    }

    /**
     * Добавляет HQL-выражение запроса в заданный буфер.
     */
    public void appendHQL(StringBuilder sb)
    {
        // Clauses must be appended in HQL order: SELECT, FROM, WHERE, GROUP BY, HAVING, ORDER BY.
        Builder builder = createQueryBuilder();
        // SELECT <predicate> p_1, p_2, ..., p_n
        builder.appendSelectClause(sb);
        // FROM А1 <source1>, А2 <source2>, ..., An <source_n>
        builder.appendFromClause(sb);
        // WHERE C1 AND C2 AND ... AND Cn
        builder.appendWhereClause(sb, criterions);
        // GROUP BY
        builder.appendGroupClause(sb);
        // HAVING
        builder.appendHavingClause(sb);
        // ORDER BY p_1 <asc>, p_2 <desc>, ..., p_n <asc>
        builder.appendOrderClause(sb);
    }

    /**
     * Копирует в данный критерий состояние другого критерия. Генераторы создаются новые, с теми же значениями
     * счетчиков.
     * 
     * @param other
     *            клонируемый объект.
     */
    public void clone(HCriteriaDelegate other)
    {
        // Lists and maps are refilled with the same element objects, so criteria, columns and
        // sources are shared with other rather than duplicated.
        this.predicate = other.predicate;
        this.columns.clear();
        this.columns.addAll(other.columns);
        this.sources.clear();
        this.sources.putAll(other.sources);
        this.hierarchyCriteria = other.hierarchyCriteria;
        this.hierarchy.clear();
        this.hierarchy.putAll(other.hierarchy);
        this.criterions.clear();
        this.criterions.addAll(other.criterions);
        this.groups.clear();
        this.groups.addAll(other.groups);
        this._orders.clear();
        this._orders.addAll(other._orders);
        this.having = other.having;
        this.maxResults = other.maxResults;
        this.firstResult = other.firstResult;
        // New generators start at the other's counts, so this copy and the original number
        // independently from the same point.
        this.aliasCounter = new AliasGenerator(other.aliasCounter.getCounter());
        this.parameterCounter = new ParameterNameGenerator(other.parameterCounter.getCounter());
    }

    /**
     * Создает запрос по данному критерию.
     * 
     * @param session
     *            сессия.
     * @return объект запроса.
     */
    public Query createQuery(Session session)
    {
        if (LOG.isTraceEnabled())
        {
            LOG.trace(toString());
        }

        // сначала формируем HQL, потом создаем исходный запрос и настраиваем его
        String hql = generateHQL();
        Query q = (hierarchyCriteria == null ? session.createQuery(hql)
                : hierarchyCriteria.createQuery(hql, session));
        this.setParameters(q);
        // The limit is applied only when it is non-null and not NO_LIMIT.
        if (maxResults != null && !Objects.equals(DtoCriteria.NO_LIMIT, maxResults))
        {
            q.setMaxResults(maxResults);
        }
        // An offset of zero or less is left unset.
        if (this.firstResult > 0)
        {
            q.setFirstResult(firstResult);
        }
        return new QueryWrapper(q, this, session);
    }

    /**
     * Возвращает генератор алиасов.
     * 
     * @return генератор алиасов.
     */
    public AliasGenerator getAliasCounter()
    {
        return aliasCounter;
    }

    /**
     * Возвращает ссылки на выражения результата.
     * 
     * @return ссылки на выражения результата.
     */
    public List<HColumn> getColumns()
    {
        return columns;
    }

    /**
     * Возвращает номер первой записи из запроса.
     * 
     * @return номер первой записи из запроса.
     */
    public int getFirstResult()
    {
        return firstResult;
    }

    /**
     * Возвращает имена колонок, для групировки результатов.
     * 
     * @return имена колонок, для групировки результатов.
     */
    public List<String> getGroupColumns()
    {
        return groups;
    }

    /**
     * Возвращает условие для группировки.
     * 
     * @return условие для группировки.
     */
    public String getHaving()
    {
        return having;
    }

    /**
     * Возвращает ограничение на количество выбранных записей.
     * 
     * @return ограничение на количество выбранных записей.
     */
    public Integer getMaxResults()
    {
        return maxResults;
    }

    /**
     * Возвращает следующий доступный алиас.
     * 
     * @return следующий доступный алиас.
     */
    public String getNextAlias()
    {
        return aliasCounter.nextAlias();
    }

    /**
     * Возвращает порядки.
     * 
     * @return порядки.
     */
    public List<HOrder> getOrders()
    {
        return _orders;
    }

    /**
     * Возвращает генератор имен параметров запроса.
     * 
     * @return генератор имен параметров запроса.
     */
    public ParameterNameGenerator getParameterCounter()
    {
        return parameterCounter;
    }

    /**
     * Возвращает предикат, с помощью которого описывается требуемый результат запроса.
     * 
     * @return предикат, с помощью которого описывается требуемый результат запроса.
     */
    public String getPredicate()
    {
        return predicate;
    }

    /**
     * Возвращает источник для заданного алиаса или <code>null</code>.
     * 
     * @param alias
     *            алиас.
     * @return источник для заданного алиаса или <code>null</code>.
     */
    public Source getSource(String alias)
    {
        return sources.get(alias);
    }

    /**
     * Возвращает множество источники. Ключ представляет собой алиас, а значение представляет собой объект путь.
     * 
     * @return множество источники.
     */
    public Map<String, Source> getSources()
    {
        return sources;
    }

    /**
     * Возвращает {@code true} если <code>alias</code> уже используется в данном обрабатываемом запросе.
     * 
     * @param alias
     *            алиас.
     * @return {@code true} если <code>alias</code> уже используется в данном обрабатываемом запросе.
     */
    public boolean hasAlias(String alias)
    {
        return sources.containsKey(alias) || hierarchyCriteria != null && hierarchyCriteria.hasAlias(alias);
    }

    /**
     * Удаляет указанный источник запроса.
     * 
     * @param alias
     *            алиас источника запроса
     */
    public void removeSource(String alias)
    {
        // The alias must already be registered; for an unknown alias source is null and
        // getParentAlias throws.
        Source source = sources.get(alias);
        sources.remove(alias);
        hierarchy.remove(source.getParentAlias(), source);
    }

    /**
     * Устанавливает генератор алиасов для использования.
     * 
     * @param aliasCounter
     *            генератор алиасов.
     */
    public void setAliasCounter(AliasGenerator aliasCounter)
    {
        this.aliasCounter = aliasCounter;
    }

    /**
     * Устанавливает номер первой записи которую нужно вернуть из запроса.
     * 
     * @param firstResult
     *            номер первой записи которую нужно вернуть из запроса.
     * @return данный экземпляр критерия.
     */
    public HCriteriaDelegate setFirstResult(int firstResult)
    {
        this.firstResult = firstResult;
        return this;
    }

    /**
     * Устанавливает условие группировки.
     * 
     * @param condition
     *            - условие группировки.
     * @return - данный экземпляр критерия.
     */
    public HCriteriaDelegate setHaving(String condition)
    {
        this.having = condition;
        return this;
    }

    /**
     * Устанавливает ограничение на количество выбранных записей.
     * 
     * @param maxResults
     *            ограничение на количество выбранных записей.
     * @return данный экземпляр критерия.
     */
    public HCriteriaDelegate setMaxResults(@Nullable Integer maxResults)
    {
        this.maxResults = maxResults;
        return this;
    }

    /**
     * Устанавливает генератор имен параметров.
     * 
     * @param parameterCounter
     *            генератор имен параметров.
     */
    public void setParameterCounter(ParameterNameGenerator parameterCounter)
    {
        this.parameterCounter = parameterCounter;
    }

    /**
     * Устанавливает предикат, с помощью которого описывается требуемый результат запроса. Например,
     * <code>setPredicate("distinct")</code> - запрос с уникальными результатами.
     * 
     * @param predicate
     *            предикат, с помощью которого описывается требуемый результат запроса.
     * @return данный экземпляр критерия.
     */
    public HCriteriaDelegate setPredicate(String predicate)
    {
        this.predicate = predicate;
        return this;
    }

    @Override
    public String toString()
    {
        return "[" + "sources=" + sources + ", criterions=" + criterions + "]";
    }

    /**
     * Добавляет заданный источник. Если источник с таким алиасом уже добавлен и он отличается от заданного, то
     * выбрасывается исключение.
     * 
     * @param psource
     *            источник.
     */
    void addSource(Source psource)
    {
        // A join whose alias equals its own parent's alias is rejected.
        if (psource.getAlias().equals(psource.getParentAlias()))
        {
            throw new HQueryException("HCriteria.ErrorStatementNotCorrect");
        }

        Source existsource = sources.get(psource.getAlias());
        if (existsource != null)
        {
            // Adding an equal source again is a no-op; a different source under an existing alias
            // is an error.
            if (existsource.equals(psource))
            {
                return;
            }

            throw new HQueryException("HCriteria.ErrorSuchAliasIsAlreadyExist");
        }
        // The alias also must not clash with the hierarchy criteria's alias.
        if (hierarchyCriteria != null && psource.getAlias().equals(hierarchyCriteria.getAlias()))
        {
            throw new HQueryException("HCriteria.ErrorSuchAliasIsAlreadyExist");
        }
        sources.put(psource.getAlias(), psource);
        // Indexed by parent alias; roots go under the null key, which Builder reads as the FROM
        // roots.
        hierarchy.put(psource.getParentAlias(), psource);
    }

    /**
     * Вызов "событий" выполнения запроса у иерархического критерия и у всех критериев.
     * 
     * @param session
     *            сессия.
     * @throws FxExceptions
     *             если хотя бы одна реализация данного метода "критерия" выбрасывает ошибку.
     */
    void afterQuery(Session session)
    {
        // Every callback runs even when earlier ones fail; their errors are collected and thrown
        // together.
        List<Throwable> throwables = new ArrayList<Throwable>();
        if (hierarchyCriteria != null)
        {
            try
            {
                hierarchyCriteria.afterQuery(session);
            }
            catch (Throwable t)
            {
                throwables.add(t);
            }
        }
        for (HCriterion cr : criterions)
        {
            try
            {
                cr.afterQuery(session);
            }
            catch (Throwable t)
            {
                throwables.add(t);
            }
        }
        if (!throwables.isEmpty())
        {
            throw new FxExceptions("Error after query").addThrowables(throwables);
        }
    }

    /**
     * Создаёт новый пустой критерий с теми же генераторами алиасов и имен параметров.
     * 
     * @return новый критерий.
     */
    HCriteriaDelegate createOver()
    {
        // The new criteria shares, rather than copies, the generators, so its aliases and
        // parameter names do not repeat those of this one.
        return new HCriteriaDelegate(aliasCounter, parameterCounter);
    }

    /**
     * Создаёт построитель запроса.
     * 
     * @return построитель запроса.
     */
    Builder createQueryBuilder()
    {
        return new Builder(hierarchy);
    }

    /**
     * Генерирует HQL выражение.
     * 
     * @return HQL выражение.
     */
    String generateHQL()
    {
        StringBuilder sb = new StringBuilder();
        appendHQL(sb);
        // The hierarchy criteria may rewrite the finished HQL before it is used.
        if (hierarchyCriteria != null)
        {
            hierarchyCriteria.customizeQueryHQL(sb);
        }
        LOG.debug(sb.toString());
        return sb.toString();
    }

    /**
     * Возвращает {@code true} если указатель на иерархию классов был задан. Если метод возвращает {@code true} то
     * функциональность поддержки иерархии классов можно использовать.
     * 
     * @return {@code true} если указатель на иерархию классов был задан. Если метод возвращает {@code true} то
     *         функциональность поддержки иерархии классов можно использовать.
     */
    boolean isHierarchyCriteria()
    {
        return hierarchyCriteria != null;
    }

    /**
     * Задает указатель на иерархию классов по источнику с заданным алиасом.
     * 
     * @param originalAlias
     *            алиас исходного источника.
     * @param newAlias
     *            алиас класса которым расширяется исходный источник.
     */
    HCriteriaDelegate setHierarchyJoin(String originalAlias, String newAlias)
    {
        return setHierarchyJoin(getSource(originalAlias), newAlias);
    }

    /**
     * Задает указатель на иерархию классов с помощью дополнительного класса.
     * 
     * @param cls
     *            класс-источник.
     * @param newAlias
     *            алиас класса которым расширяется исходный источник.
     */
    HCriteriaDelegate setHierarchyJoinClass(Class<?> cls, String newAlias)
    {
        // The extra class gets a fresh generated alias.
        Source source = new ObjectSource(cls, getNextAlias());
        return setHierarchyJoin(source, newAlias);
    }

    /**
     * Задает указатель на иерархию классов с помощью источника с заданным путем.
     * 
     * @param path
     *            путь источника.
     * @param newAlias
     *            алиас класса которым расширяется исходный источник.
     */
    HCriteriaDelegate setHierarchyJoinPath(String path, String newAlias)
    {
        Source source = new TextSource(path, getNextAlias());
        return setHierarchyJoin(source, newAlias);
    }

    /**
     * Устанавливает в запрос параметры всех критериев и иерархического критерия.
     * 
     * @param q
     *            запрос.
     */
    void setParameters(Query q)
    {
        for (HCriterion criterion : criterions)
        {
            criterion.setParameters(q);
        }
        if (hierarchyCriteria != null)
        {
            hierarchyCriteria.setParameters(q);
        }
    }

    /**
     * Задает указатель на иерархию классов по заданному источнику.
     * 
     * @param source
     *            источник (не может быть <code>JOIN</code>-источником).
     * @param newAlias
     *            алиас класса которым расширяется исходный источник.
     */
    private HCriteriaDelegate setHierarchyJoin(Source source, String newAlias)
    {
        // Only non-JOIN sources can serve as the base; a null or join source raises
        // IllegalStateException.
        if (null == source || source instanceof JoinSource)
        {
            throw new IllegalStateException();
        }
        hierarchyCriteria = new HierarchyCriteriaImpl(this, source, newAlias);
        return this;
    }
}
