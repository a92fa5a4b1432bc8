/*
 * Adds recursive hierarchy support to a criteria. The constructor registers a pseudo join source
 * with the delegate, the caller sets the start and connect criteria, and createQuery wraps the
 * main HQL in a database-specific WITH clause. The variant is chosen once from the session's
 * Hibernate dialect. PostgreSQL and SQL Server build a recursive union from separate start and
 * join sub-queries, while Oracle builds one sub-query whose conditions a translation customizer
 * turns into START WITH and CONNECT BY. Calls run in the order createQuery, setParameters,
 * afterQuery; afterQuery releases the Oracle customizer and lets the criteria clean up.
 */
package ru.weldalix.core.server.hquery.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.Oracle8iDialect;
import org.hibernate.dialect.Oracle9Dialect;
import org.hibernate.dialect.PostgreSQL81Dialect;
import org.hibernate.dialect.SQLServerDialect;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.hql.NauQueryUtils;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.FxExceptions;
import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.criterion.AbstractHCriterion;

class HierarchyCriteriaImpl
{
    /**
     * Base strategy: it leaves the main query unchanged and has nothing to undo after the query
     * runs. Each concrete variant below overrides the query step, directly or by inheritance.
     */
    abstract class DBSpecific
    {
        /*package*/ void afterQuery(Session session)
        {
            // nop
        }
        
        /**
         * Создает часить hql запроса начинающуюся с WITH
         * 
         * @param hql основной запрос
         * @return финальный hql
         */
        /*package*/ String gerateWithStatement(Session session, String hql)
        {
            return hql;
        }
    }

    /**
     * Псевдо join для рекурсии.<br>
     * Требует спецаильного транслейта.
     */
    /*package*/ static class HierarchyJoinSource extends HCriteriaDelegate.Source
    {
        /**
         * The real source whose alias the recursive sub-queries select from and whose id drives
         * the hierarchy.
         */
        private HCriteriaDelegate.Source original;

        public HierarchyJoinSource(HCriteriaDelegate.Source original, String alias)
        {
            super(alias);
            this.original = original;
        }
        
        @Override
        public void append(StringBuilder sb)
        {
            // In HQL this source is always written as the fixed name sub$objects, whatever the
            // original entity is.
            sb.append("sub$objects");
        }

        /**
         * @return original
         */
        public HCriteriaDelegate.Source getOriginalSource()
        {
            return original;
        }
        /**
         * {@inheritDoc}
         */
        @Override
        public String getParentAlias()
        {
            return null;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString()
        {
            return "Hierarchy Join";
        }
    }

    /**
     * SQL Server variant: it reuses the PostgreSQL flow but carries a path column, because its
     * recursion uses UNION ALL, which does not drop duplicate rows.
     */
    class MsSQLImpl extends PostgreeImpl
    {
        /**
         * {@inheritDoc}
         */
        @Override
        String getJoinHQL()
        {
            // Each step selects the child id and extends the parent's path: a row with path "/5"
            // joined to child 7 yields "/5/7". The extra condition rejects a child whose id
            // already appears as "/id/" inside the path, which stops cycles: from "/5/7" a link
            // back to 5 is dropped because "/5/7" matches '%/5/%'.
            HCriteriaDelegate cr = delegate.createOver();
            cr.addSource(hierarchyJoin.original);
            cr.addSource(hierarchyJoin);
            HColumn c = new HColumnImpl(hierarchyJoin.original.getAlias() + ".id");
            cr.addColumn(c);
            cr.addColumn(new HColumnImpl("CAST(" + hierarchyJoin.getAlias() + ".path + '/' + CAST(" +
                                         hierarchyJoin.original.getAlias() + ".id AS string) AS string)"));
            cr.add(connectCriterion);
            cr.add(new AbstractHCriterion()
            {
                @Override
                public void append(StringBuilder sb, ParameterNameGenerator parameterCounter)
                {
                    sb.append(hierarchyJoin.getAlias())
                      .append(".path not like ('%/' + CAST(")
                      .append(hierarchyJoin.original.getAlias())
                      .append(".id")
                      .append(" AS string) + '/%')");
                }
            });
            return cr.generateHQL();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        String getSQLRecursiveTemplate(String mainQuery, String startQuery, String reqJoinQuery)
        {
            // The column list (id, path) must match the two columns that each sub-query selects.
            return String.format("WITH %s (id, path) AS (\n{ %s }\nUNION ALL\n{ %s }) { %s }",
                                 "sub_objects", startQuery, reqJoinQuery, mainQuery);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        String getStartHQL()
        {
            // Start rows carry a path made of their own id alone; for example, id 5 gives "/5".
            HCriteriaDelegate cr = delegate.createOver();
            cr.addSource(hierarchyJoin.original);
            cr.addColumn(new HColumnImpl(hierarchyJoin.original.getAlias() + ".id"));
            cr.addColumn(new HColumnImpl("CAST('/' + CAST(" + hierarchyJoin.original.getAlias() +
                                         ".id AS string) AS string)"));
            cr.add(startCriterion);
            return cr.generateHQL();
        }
        
    }
    
    /**
     * Oracle variant: it emits one sub-query with both sources and both criteria, and a
     * translation customizer registered on the session rewrites its conditions into START WITH and
     * CONNECT BY.
     */
    class OracleImpl extends DBSpecific
    {
        private String qtcParamName;

        /**
         * {@inheritDoc}
         */
        @Override
        public String gerateWithStatement(Session session, String hql)
        {
            // A fresh parameter name keys the customizer on the session; the same name goes into
            // the {@name ...} block around the sub-query and is later used to remove the
            // customizer.
            qtcParamName = delegate.getParameterCounter().nextName();
            NauQueryUtils.setQueryTranslationCustomizer(session, qtcParamName, 
                                                        new OracleHierarchyQueryTranslationCustomizer(hierarchyJoin.original.getAlias(),
                                                                                                      hierarchyJoin.getAlias()));
            return String.format("WITH %s (id) AS ({@%s %s }) { %s }",
                                 "sub_objects",
                                 qtcParamName,
                                 getPseudoHierarchySubHql(),
                                 hql);
            
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        void afterQuery(Session session)
        {
            // Removes a customizer only if gerateWithStatement has registered one.
            if (qtcParamName != null)
                NauQueryUtils.removeQueryTranslationCustomizer(session, qtcParamName);
        }
        
        
        String getPseudoHierarchySubHql()
        {
            // The start criterion is added before the connect criterion, and the customizer relies
            // on that order when it rewrites the top-level AND separators.
            HCriteriaDelegate cr = delegate.createOver();
            cr.addSource(hierarchyJoin.original);
            HColumn col = new HColumnImpl(hierarchyJoin.original.getAlias() + ".id");
            cr.addColumn(col);
            cr.addSource(hierarchyJoin);
            cr.add(startCriterion);
            cr.add(connectCriterion);
            return cr.generateHQL();
        }
    }
    
    /**
     * PostgreSQL variant: a recursive union of a start query and a join query, wrapped around the
     * main query.
     */
    class PostgreeImpl extends DBSpecific
    {
        /**
         * {@inheritDoc}
         */
        @Override
        public String gerateWithStatement(Session session, String hql)
        {
            return getSQLRecursiveTemplate(hql, getStartHQL(), getJoinHQL());
        }
        
        /*package*/ String getSQLRecursiveTemplate(String mainQuery, String startQuery, String reqJoinQuery)
        {
            // Plain UNION discards duplicate rows, so the recursion ends once a step yields no new
            // ids. For start "S", join "J" and main "M" the result is WITH RECURSIVE sub_objects
            // (id) AS ( { S } UNION { J }) { M }, with line breaks.
            return String.format("WITH RECURSIVE %s (id) AS (\n{ %s }\nUNION\n{ %s }) { %s }",
                                 "sub_objects", startQuery, reqJoinQuery, mainQuery);
        }
        
        
        /*package*/ String getStartHQL()
        {
            HCriteriaDelegate cr = delegate.createOver();
            cr.addSource(hierarchyJoin.original);
            cr.addColumn(new HColumnImpl(hierarchyJoin.original.getAlias() + ".id"));
            cr.add(startCriterion);
            return cr.generateHQL();
        }
        
        /*package*/ String getJoinHQL()
        {
            // Selects the ids of original entities reached through the hierarchy join under the
            // connect criterion.
            HCriteriaDelegate cr = delegate.createOver();
            cr.addSource(hierarchyJoin.original);
            cr.addColumn(new HColumnImpl(hierarchyJoin.original.getAlias() + ".id"));
            cr.addSource(hierarchyJoin);
            cr.add(connectCriterion);
            return cr.generateHQL();
        }
        
    }

    /**
     * Shared query state: the pseudo source is registered in it, and each sub-query is built from
     * it through createOver.
     */
    private final HCriteriaDelegate delegate;
    private final HierarchyJoinSource hierarchyJoin;

    /**
     * Either criterion may stay null; setParameters and afterQuery skip a null one.
     */
    private HCriterion startCriterion;
    private HCriterion connectCriterion;
    /**
     * Chosen on the first createQuery and reused after that.
     */
    private DBSpecific spec = null;

    /**
     * Registers the pseudo join with the delegate straight away, so it counts as a source of the
     * main query.
     */
    HierarchyCriteriaImpl(HCriteriaDelegate delegate, HCriteriaDelegate.Source original, String alias)
    {
        this.delegate = delegate;
        hierarchyJoin = new HierarchyJoinSource(original, alias);
        delegate.addSource(hierarchyJoin);
    }
    
    private HierarchyCriteriaImpl(HCriteriaDelegate delegate, HierarchyJoinSource hierarchyJoin)
    {
        this.delegate = delegate;
        this.hierarchyJoin = hierarchyJoin;
    }
    
    /**
     * The clone shares the delegate, the join source and the criterion objects with this one. It
     * does not register the source again, and it leaves the strategy unset so that it picks its
     * own on first use.
     */
    @Override
    public HierarchyCriteriaImpl clone()
    {
        HierarchyCriteriaImpl cloned = new HierarchyCriteriaImpl(delegate,
                                                                 hierarchyJoin);
        cloned.startCriterion = startCriterion;
        cloned.connectCriterion = connectCriterion;
        return cloned;
    }
    
    public String getAlias()
    {
        return hierarchyJoin.getAlias();
    }
    
    public boolean hasAlias(String alias)
    {
        return hierarchyJoin != null && hierarchyJoin.getAlias().equals(alias);
    }
    
    public void setConnectCriterion(HCriterion connectCriterion)
    {
        this.connectCriterion = connectCriterion;
    }

    public void setStartCriterion(HCriterion startCriterion)
    {
        this.startCriterion = startCriterion;
    }

    /**
     * Each cleanup step runs even if an earlier one fails; all failures are gathered into one
     * FxExceptions thrown at the end.
     */
    void afterQuery(Session session)
    {
        List<Throwable> throwables = new ArrayList<>();
        try{ spec.afterQuery(session); }
        catch(Throwable t) { throwables.add(t); }
        
        for (HCriterion cr : Arrays.asList(startCriterion, connectCriterion))
        {
            if(cr == null)
                continue;
            try{ cr.afterQuery(session); }
            catch(Throwable t) { throwables.add(t); }
        }

        if (!throwables.isEmpty())
            throw new FxExceptions("Error after query").addThrowables(throwables);
    }
    
    /**
     * For Oracle this also registers a customizer on the session, so afterQuery has to follow to
     * remove it.
     */
    Query createQuery(String hql, Session session)
    {
        ensureInitialized(session);
        String eHql = spec.gerateWithStatement(session, hql);
        return session.createQuery(eHql);
    }

    /**
     * Здесь можно дописать в HQL запроса что-то нужное.<br>
     * Например WITH RECURSIVE ...
     */
    void customizeQueryHQL(StringBuilder sb)
    {
        
    }

    /**
     * Start parameters are bound before connect parameters.
     */
    void setParameters(Query q)
    {
        if (startCriterion != null)
            startCriterion.setParameters(q);
        if (connectCriterion != null)
            connectCriterion.setParameters(q);
    }

    /**
     * Dialects extending PostgreSQL81Dialect also take the PostgreSQL path; any other unlisted
     * dialect fails with an FxException that names it.
     */
    private void ensureInitialized(Session session)
    {
        if (null == spec)
        {
            Dialect dialect = ((SessionFactoryImplementor) session.getSessionFactory()).getDialect();
            if (dialect instanceof PostgreSQL81Dialect)
                spec = new PostgreeImpl();
            else if (dialect instanceof Oracle8iDialect || dialect instanceof Oracle9Dialect)
                spec = new OracleImpl();
            else if (dialect instanceof SQLServerDialect)
                spec = new MsSQLImpl();
            else
                throw new FxException("Unsupported db with dialect: " + dialect);
        }
    }
}
