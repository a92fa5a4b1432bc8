/*
 * Fluent HQL query builder in which each instance is a view over a shared HCriteriaDelegate, bound
 * to one alias. Most methods pass their work to the delegate and return this for chaining, so
 * columns, criteria and orders added through any view end up in the same query. Sources, joins and
 * hierarchy joins draw a fresh alias from the delegate and return a new view over the same
 * delegate; properties made by a view render prefixed with that view's alias. Joins are cached per
 * path and join type within each instance, and createCopy moves the state into a separate
 * delegate.
 */
package ru.weldalix.core.server.hquery.impl;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.persistence.criteria.JoinType;

import org.hibernate.Query;
import org.hibernate.Session;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HOrder;
import ru.weldalix.core.server.hquery.HProperty;

public class HCriteriaImpl implements HCriteria
{
    /**
     * Alias under which this view's entity appears in the generated HQL; it is put in front of
     * this view's properties and of relative join paths.
     */
    final String alias;
    /**
     * Query state shared by every view derived from this one through addSource, the join methods
     * or createHierarchyJoin.
     */
    final HCriteriaDelegate delegate;

    public HCriteriaImpl()
    {
        this(new HCriteriaDelegate());
    }

    public HCriteriaImpl(AliasGenerator aliasCounter, ParameterNameGenerator parameterCounter)
    {
        this(new HCriteriaDelegate(aliasCounter, parameterCounter));
    }

    /**
     * Takes the delegate's next alias, so each new root view over a delegate gets a distinct
     * alias.
     */
    public HCriteriaImpl(HCriteriaDelegate delegate)
    {
        this(delegate, delegate.getNextAlias());
    }

    public HCriteriaImpl(HCriteriaDelegate delegate, String alias)
    {
        this.delegate = delegate;
        this.alias = alias;
    }

    @Override
    public HCriteria add(HCriterion criterion)
    {
        delegate.add(criterion);
        return this;
    }

    @Override
    public HCriteria add(Iterable<HCriterion> criterions)
    {
        delegate.add(criterions);
        return this;
    }

    @Override
    public HCriteria addColumn(HColumn column)
    {
        delegate.addColumn(column);
        return this;
    }

    @Override
    public HCriteria addColumn(String column)
    {
        delegate.addColumn(new HColumnImpl(column));
        return this;
    }

    @Override
    public HCriteria addColumn(String column, String alias)
    {
        delegate.addColumn(new HColumnImpl(column, alias));
        return this;
    }

    @Override
    public HCriteria addGroupColumn(String column)
    {
        delegate.addGroupColumn(column);
        return this;
    }

    @Override
    public HCriteria addInnerJoin(String path)
    {
        return addJoin(path, JoinType.INNER);
    }

    @Override
    public HCriteria addLeftJoin(String path)
    {
        return addJoin(path, JoinType.LEFT);
    }

    @Override
    public HCriteria addOrder(HOrder order)
    {
        delegate.addOrder(order);
        return this;
    }

    @Override
    public HCriteria addPropertyColumn(String property)
    {
        delegate.addColumn(getProperty(property));
        return this;
    }

    @Override
    public HCriteria addPropertyColumn(String property, String alias)
    {
        delegate.addColumn(getProperty(property, alias));
        return this;
    }

    @Override
    public HCriteria addRightJoin(String path)
    {
        return addJoin(path, JoinType.RIGHT);
    }

    /**
     * Unlike the joins, the path is used as given rather than relative to this alias, and nothing
     * is cached: each call adds another source under a new alias.
     */
    @Override
    public HCriteria addSource(String path)
    {
        String joinAlias = delegate.getNextAlias();
        delegate.addSource(path, joinAlias);
        return new HCriteriaImpl(delegate, joinAlias);
    }

    /**
     * The copy gets its own delegate holding the cloned state and keeps this alias, so later
     * additions to either one do not reach the other; its join caches start empty.
     */
    @Override
    public HCriteriaImpl createCopy()
    {
        HCriteriaDelegate newDelegate = new HCriteriaDelegate();
        newDelegate.clone(delegate);
        return new HCriteriaImpl(newDelegate, getAlias());
    }

    /**
     * Registers a hierarchy join from this alias to a new one and returns a view bound to the new
     * alias.
     */
    @Override
    public HCriteria createHierarchyJoin()
    {
        String alias = delegate.getNextAlias();
        delegate.setHierarchyJoin(getAlias(), alias);
        return new HCriteriaImpl(delegate, alias);
    }

    @Override
    public Query createQuery(Session session)
    {
        return delegate.createQuery(session);
    }

    @Override
    public String generateHQL()
    {
        return delegate.generateHQL();
    }

    @Override
    public String getAlias()
    {
        return alias;
    }

    @Override
    public AliasGenerator getAliasCounter()
    {
        return delegate.getAliasCounter();
    }

    @Override
    public List<HOrder> getOrders()
    {
        return delegate.getOrders();
    }

    @Override
    public ParameterNameGenerator getParameterCounter()
    {
        return delegate.getParameterCounter();
    }

    @Override
    public HProperty getProperty(String property)
    {
        return new HPropertyImplInner(property);
    }

    @Override
    public HProperty getProperty(String property, String alias)
    {
        return new HPropertyImplInner(property, alias);
    }

    @Override
    public HCriteriaDelegate.Source getSource()
    {
        return delegate.getSource(alias);
    }

    /**
     * Matching is by string form: with alias "a", a property column "title" renders as "a.title"
     * and matches an order whose property also renders as "a.title". A null column never matches.
     */
    @Override
    public boolean hasOrder(HColumn column)
    {
        if (column == null)
        {
            return false;
        }
        for (HOrder order : getOrders())
        {
            if (column.toString().equals(order.getProperty().toString()))
            {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean isHierarchyCriteria()
    {
        return delegate.isHierarchyCriteria();
    }
    
    @Override
    public boolean isSimple()
    {
        // Simple means no hierarchy join and at most one source, so a second addSource makes the
        // query non-simple.
        return !isHierarchyCriteria() && delegate.getSources().size() < 2;
    }

    @Override
    public void setAliasGenerator(AliasGenerator aliasGenerator)
    {
        delegate.setAliasCounter(aliasGenerator);
    }

    @Override
    public HCriteria setConnectCriterion(HCriterion connectCriterion)
    {
        // Needs the delegate to already hold hierarchy criteria; otherwise it throws
        // IllegalStateException.
        if (delegate.hierarchyCriteria == null)
            throw new IllegalStateException();
        delegate.hierarchyCriteria.setConnectCriterion(connectCriterion);
        return this;
    }

    @Override
    public HCriteria setFirstResult(int firstResult)
    {
        delegate.setFirstResult(firstResult);
        return this;
    }

    @Override
    public HCriteria setMaxResults(@Nullable Integer maxResult)
    {
        delegate.setMaxResults(maxResult);
        return this;
    }

    public void setParameters(Query q)
    {
        delegate.setParameters(q);
    }

    @Override
    public HCriteria setPredicate(String predicate)
    {
        delegate.setPredicate(predicate);
        return this;
    }

    @Override
    public HCriteria setStartCriterion(HCriterion startCriterion)
    {
        if (delegate.hierarchyCriteria == null)
            throw new IllegalStateException();
        delegate.hierarchyCriteria.setStartCriterion(startCriterion);
        return this;
    }

    @Override
    public String toString()
    {
        // The string form is the bare alias; toVerbosString gives the delegate's full description
        // instead.
        return getAlias();
    }

    @Override
    public String toVerbosString()
    {
        return delegate.toString();
    }

    /**
     * The path is relative to this alias: with alias "a" and path "parent" the delegate receives
     * "a.parent". The cache is keyed by the raw path, so asking again for the same path and join
     * type returns the earlier view instead of adding a second join under a new alias.
     */
    protected HCriteria addJoin(String path, JoinType joinType)
    {
        Map<String, HCriteria> joinCache = getJoinCache(joinType);
        if (joinCache.containsKey(path))
            return joinCache.get(path);
        String joinAlias = delegate.getNextAlias();
        delegate.addJoin(getAlias() + "." + path, joinAlias, joinType);
        HCriteria result = new HCriteriaImpl(delegate, joinAlias);
        joinCache.put(path, result);
        return result;
    }

    /**
     * Each join type has its own cache, so an inner join and a left join on the same path are kept
     * apart.
     */
    private Map<String, HCriteria> getJoinCache(JoinType joinType)
    {
        switch (joinType)
        {
            case INNER:
                return innerJoins;
            case LEFT:
                return leftJoins;
            case RIGHT:
                return rightJoins;
            default:
                return null;
        }
    }

    /**
     * Property whose string form is qualified with the enclosing criteria's alias, read at the
     * moment toString is called.
     */
    protected class HPropertyImplInner extends HPropertyImpl
    {
        public HPropertyImplInner(String property)
        {
            super(property);
        }

        public HPropertyImplInner(String property, String alias)
        {
            super(property, alias);
        }

        @Override
        public String toString()
        {
            // With an empty alias the base form is used unqualified; otherwise alias "a" and
            // property "title" give "a.title".
            if (StringUtilities.isEmpty(HCriteriaImpl.this.getAlias()))
            {
                return super.toString();
            }
            return HCriteriaImpl.this.getAlias() + "." + super.toString();
        }
    }

    /**
     * Per-instance join caches keyed by path; other views over the same delegate do not share
     * these maps.
     */
    private final Map<String, HCriteria> leftJoins = Maps.newHashMap();
    private final Map<String, HCriteria> innerJoins = Maps.newHashMap();
    private final Map<String, HCriteria> rightJoins = Maps.newHashMap();

}
