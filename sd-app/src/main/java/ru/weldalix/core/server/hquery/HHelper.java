/*
 * Static entry points for HQL criteria: empty criteria, criteria rooted at a class name that
 * already select their root alias, nested criteria that share a parent's alias and parameter
 * counters, and column wrappers around an alias or its id.
 */
package ru.weldalix.core.server.hquery;

import ru.weldalix.core.server.hquery.impl.HColumnImpl;
import ru.weldalix.core.server.hquery.impl.HCriteriaImpl;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Вспомогательный класс для создания HQL запросов.
 */
public class HHelper
{
    public static HCriteria create()
    {
        return new HCriteriaImpl();
    }

    public static HCriteria create(Class<?> from)
    {
        // The class's fully qualified name is used as the query source.
        return create(from.getName());
    }

    public static HCriteria create(ClassFqn from)
    {
        return create(from.toString());
    }
    
    public static HCriteria create(String from)
    {
        // addSource must run before getAlias so the alias refers to this source; adding that alias
        // as a column makes the query return the root entities themselves.
        HCriteria criteria = HHelper.create().addSource(from);
        criteria.addColumn(criteria.getAlias());
        return criteria;
    }

    public static HCriteria createOverCriteria(HCriteria criteria)
    {
        // Sharing the parent's alias and parameter generators keeps a subquery's aliases and
        // parameter names distinct from the outer query's; the new criteria has no source yet.
        return new HCriteriaImpl(criteria.getAliasCounter(), criteria.getParameterCounter());
    }
    
    /**
     * Создает псевдоним на указанную колонку.
     * 
     * @param alias псевдоним.
     * @return колонка для указанного псевдонима.
     */
    public static HColumn getColumn(String alias)
    {
        return new HColumnImpl(alias);
    }
    
    /**
     * Возвращает идентификатор на указанный псевдоним.
     * 
     * @param column псевдоним.
     * @return собственный идентификатор для указанного псевдонима.
     */
    public static HColumn getIdReference(final HColumn column)
    {
        // The returned column supports only alias and text, each being the wrapped column's with
        // ".id" appended; property lookups throw UnsupportedOperationException.
        return new HColumn()
        {
            @Override
            public String getAlias()
            {
                return column.getAlias() + ".id";
            }

            @Override
            public HProperty getProperty(String path)
            {
                throw new UnsupportedOperationException();
            }

            @Override
            public HProperty getProperty(String path, String columnAlias)
            {
                throw new UnsupportedOperationException();
            }
            
            @Override
            public String toString()
            {
                return column.toString() + ".id";
            }
        };
    }
}
