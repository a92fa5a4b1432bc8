package org.hibernate.hql;

import antlr.collections.AST;

import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.hql.internal.ast.SqlGenerator;
import org.hibernate.hql.internal.ast.tree.QueryNode;

/**
 * Hooks applied to one named HQL fragment during translation: before walking the HQL AST, after
 * building the SQL AST, and for choosing the SQL generator.
 */
public interface QueryTranslationCustomizer {

    /**
     * Returning null makes the translator use the standard SqlGenerator.
     */
    public SqlGenerator customSqlGenerator(SessionFactoryImplementor factory);

    /**
     * If you want to modify hql ast tree, overwrite this method.
     */
    public void processHqlAST(AST ast);

    /**
     * If you want to modify sql ast tree, overwrite this method.
     */
    public void processSqlAST(QueryNode queryNode);
}
