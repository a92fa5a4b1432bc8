/*
 * Customizer that changes nothing: returning null from customSqlGenerator makes the translator
 * fall back to the standard SqlGenerator, and both AST hooks leave the trees untouched.
 */
package org.hibernate.hql;

import antlr.collections.AST;

import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.hql.internal.ast.SqlGenerator;
import org.hibernate.hql.internal.ast.tree.QueryNode;

public class QueryTranslationCustomizerNoOp implements QueryTranslationCustomizer {

    @Override
    public SqlGenerator customSqlGenerator(SessionFactoryImplementor factory) {
        return null;
    }

    @Override
    public void processHqlAST(AST ast) {
    }

    @Override
    public void processSqlAST(QueryNode queryNode) {
    }

}
