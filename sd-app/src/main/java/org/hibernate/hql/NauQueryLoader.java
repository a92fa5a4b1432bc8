package org.hibernate.hql;

import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.hql.internal.ast.tree.SelectClause;
import org.hibernate.loader.hql.QueryLoader;

/**
 * Загрузчик результатов запроса {@link NauQueryTranslator}: текст SQL, параметры и пространства
 * запроса берутся у транслятора, собравшего SQL из нескольких фрагментов HQL
 */
public class NauQueryLoader extends QueryLoader
{
    /**
     * It accepts only NauQueryTranslator, so this loader serves only queries that translator
     * built.
     */
    public NauQueryLoader(NauQueryTranslator queryTranslator, SessionFactoryImplementor factory,
            SelectClause selectClause)
    {
        super(queryTranslator, factory, selectClause);
    }
}
