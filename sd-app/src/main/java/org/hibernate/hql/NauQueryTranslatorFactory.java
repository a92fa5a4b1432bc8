/*
 * Picks the translator for each query. A query containing at least one brace-delimited fragment,
 * as found by EHQLParser, gets a NauQueryTranslator, and every other query goes to the standard
 * ASTQueryTranslatorFactory held in the ast field. The string is parsed here only to detect
 * fragments and is parsed again when the translator compiles.
 */
package org.hibernate.hql;

import java.util.Map;

import org.hibernate.engine.query.spi.EntityGraphQueryHint;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.hql.internal.ast.ASTQueryTranslatorFactory;
import org.hibernate.hql.spi.FilterTranslator;
import org.hibernate.hql.spi.QueryTranslator;
import org.hibernate.hql.spi.QueryTranslatorFactory;

public class NauQueryTranslatorFactory implements QueryTranslatorFactory {

    public final QueryTranslatorFactory ast = new ASTQueryTranslatorFactory();

    @Override
    public FilterTranslator createFilterTranslator(String queryIdentifier, String queryString, Map filters, SessionFactoryImplementor factory) {
        return needNauQueryTranslator(queryString)
                ? (FilterTranslator) new NauQueryTranslator(queryIdentifier, queryString, filters, factory)
                : ast.createFilterTranslator(queryIdentifier, queryString, filters, factory);
    }

    @Override
    public QueryTranslator createQueryTranslator(String queryIdentifier, String queryString, Map filters, SessionFactoryImplementor factory, EntityGraphQueryHint entityGraphQueryHint) {
        return needNauQueryTranslator(queryString)
                ? (QueryTranslator) new NauQueryTranslator(queryIdentifier, queryString, filters, factory)
                : ast.createQueryTranslator(queryIdentifier, queryString, filters, factory, entityGraphQueryHint);
    }

    /**
     * A throwaway recognizer collects the split; any QueryException from the parser, such as a
     * blank name after "@", surfaces here before a translator is created.
     */
    private boolean needNauQueryTranslator(String queryString) {
        EHQLRecognizer recognizer = new EHQLRecognizer();
        EHQLParser.parse(queryString, recognizer);
        return recognizer.isEnhancedHQL();
    }
}
