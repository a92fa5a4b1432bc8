/*
 * Translates a query that mixes SQL text with brace-delimited HQL fragments. EHQLParser and
 * EHQLRecognizer split the text; each fragment is then parsed, optionally reshaped by a named
 * QueryTranslationCustomizer, walked and rendered to SQL, and the results are formatted into the
 * recognizer's template. The last fragment is the main query, and its tree drives executeUpdate,
 * collectSqlStrings and the loader. The superclass keeps its compile state private, so this class
 * keeps its own override fields and writes sqlAst, queryLoader and enabledFilters by reflection.
 * compile must run before the SQL, executor or parameter accessors give results; later compile
 * calls do nothing.
 */
package org.hibernate.hql;

import antlr.ANTLRException;
import antlr.RecognitionException;
import antlr.TokenStreamException;
import antlr.collections.AST;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.MappingException;
import org.hibernate.QueryException;
import org.hibernate.engine.query.spi.EntityGraphQueryHint;
import org.hibernate.engine.spi.QueryParameters;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.hql.internal.QueryExecutionRequestException;
import org.hibernate.hql.internal.ast.HqlParser;
import org.hibernate.hql.internal.ast.HqlSqlWalker;
import org.hibernate.hql.internal.ast.ParameterTranslationsImpl;
import org.hibernate.hql.internal.ast.QuerySyntaxException;
import org.hibernate.hql.internal.ast.QueryTranslatorImpl;
import org.hibernate.hql.internal.ast.SqlGenerator;
import org.hibernate.hql.internal.ast.exec.BasicExecutor;
import org.hibernate.hql.internal.ast.exec.DeleteExecutor;
import org.hibernate.hql.internal.ast.exec.MultiTableDeleteExecutor;
import org.hibernate.hql.internal.ast.exec.MultiTableUpdateExecutor;
import org.hibernate.hql.internal.ast.exec.StatementExecutor;
import org.hibernate.hql.internal.ast.tree.FromElement;
import org.hibernate.hql.internal.ast.tree.InsertStatement;
import org.hibernate.hql.internal.ast.tree.QueryNode;
import org.hibernate.hql.internal.ast.tree.Statement;
import org.hibernate.hql.internal.ast.util.AliasGenerator;
import org.hibernate.hql.internal.ast.util.NodeTraverser;
import org.hibernate.hql.spi.ParameterTranslations;
import org.hibernate.internal.util.StringHelper;
import org.hibernate.loader.hql.QueryLoader;
import org.hibernate.param.ParameterSpecification;
import org.hibernate.persister.entity.Queryable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NauQueryTranslator extends QueryTranslatorImpl {

    static final Logger LOG = LoggerFactory.getLogger(NauQueryTranslator.class);

    public static final QueryTranslationCustomizer TRANSLATION_CUSTOMIZER_DEFAULT = new QueryTranslationCustomizerNoOp();
    /**
     * Set only at the end of doCompile; it makes later compile calls no-ops and switches
     * getQueryString to the superclass's text.
     */
    private boolean compiledOverride = false;
    private boolean shallowQueryOverride = false;
    private SessionFactoryImplementor factoryOverride;
    private StatementExecutor statementExecutorOverride;
    private String hqlOverride;
    private String sqlOverride;
    private Map tokenReplacementsOverride;
    private ParameterTranslations paramTranslationsOverride;
    /**
     * Query spaces and walker parameters accumulate over every fragment compiled, not just the
     * main one.
     */
    private Set<Serializable> querySpaces = new HashSet<Serializable>();
    private List<ParameterSpecification> collectedParameterSpecificationsOverride = new ArrayList<ParameterSpecification>();
    private List<ParameterSpecification> walkerPrameterSpecifications = new ArrayList<ParameterSpecification>();
    /**
     * Number of leading entries in the collected parameter list that came from non-main fragments;
     * the main fragment is compiled last, so its parameters follow them.
     */
    private int subQueriesParameterCount = 0;
    /**
     * One generator shared by every fragment's walker, injected in createWalker, so all fragments
     * draw aliases from the same generator; setting it to null leaves each walker with its own.
     */
    private AliasGenerator sqlAliasGenerator = new AliasGenerator();

    public NauQueryTranslator(String queryIdentifier, String query, Map enabledFilters,
            SessionFactoryImplementor factory) {
        super(queryIdentifier, query, enabledFilters, factory);
        // hqlOverride holds the full query until compiling starts; doCompileQuery then replaces it
        // with each fragment in turn, because parse reads it.
        hqlOverride = query;
        factoryOverride = factory;
    }

    public NauQueryTranslator(String queryIdentifier, String query, Map enabledFilters,
            SessionFactoryImplementor factory, EntityGraphQueryHint entityGraphQueryHint) {
        super(queryIdentifier, query, enabledFilters, factory, entityGraphQueryHint);
        hqlOverride = query;
        factoryOverride = factory;
    }

    /**
     * Only meaningful after compile: manipulation statements report the executor's statements,
     * others the single formatted SQL string.
     */
    public List<String> collectSqlStrings() {
        ArrayList<String> list = new ArrayList<String>();
        if (isManipulationStatement()) {
            String[] sqlStatements = statementExecutorOverride.getSqlStatements();
            Collections.addAll(list, sqlStatements);
        } else {
            list.add(getSQLString());
        }
        return list;
    }

    /**
     * Compile a "normal" query. This method may be called multiple times. Subsequent invocations
     * are no-ops.
     *
     * @param replacements Defined query substitutions.
     * @param shallow      Does this represent a shallow (scalar or entity-id) select?
     * @throws QueryException   There was a problem parsing the query string.
     * @throws MappingException There was a problem querying defined mappings.
     */
    public void compile(Map replacements, boolean shallow) throws QueryException, MappingException {
        doCompile(replacements, shallow, null);
    }

    /**
     * Compile a filter. This method may be called multiple times. Subsequent invocations
     * are no-ops.
     *
     * @param collectionRole the role name of the collection used as the basis for the filter.
     * @param replacements   Defined query substitutions.
     * @param shallow        Does this represent a shallow (scalar or entity-id) select?
     * @throws QueryException   There was a problem parsing the query string.
     * @throws MappingException There was a problem querying defined mappings.
     */
    public void compile(String collectionRole, Map replacements, boolean shallow) throws QueryException, MappingException {
        doCompile(replacements, shallow, collectionRole);
    }

    /**
     * Perform a database update.
     *
     * @param queryParameters The query parameters
     * @param session         The originating session.
     * @return The number of entities updated or deleted.
     * @throws HibernateException
     */
    public int executeUpdate(QueryParameters queryParameters, SessionImplementor session) throws HibernateException {
        // getSqlAST reads the superclass field that doCompile set from the last fragment, so this
        // check reflects the main fragment.
        if (!getSqlAST().needsExecutor()) {
            throw new QueryExecutionRequestException("Not supported for select queries", getQueryString());
        }
        return statementExecutorOverride.execute(queryParameters, session);
    }

    public List<ParameterSpecification> getCollectedParameterSpecifications() {
        return collectedParameterSpecificationsOverride;
    }

    /**
     * Both this and getSubQueriesParameterSpecifications return subList views split at
     * subQueriesParameterCount, so they reflect later changes to the backing list.
     */
    public List<ParameterSpecification> getMainQueryParameterSpecifications() {
        return collectedParameterSpecificationsOverride.subList(subQueriesParameterCount,
                collectedParameterSpecificationsOverride.size());
    }

    public ParameterTranslations getParameterTranslations() {
        // Built on the first call from the walker parameters gathered so far and reused
        // afterwards.
        if (paramTranslationsOverride == null) {
            paramTranslationsOverride = new ParameterTranslationsImpl(walkerPrameterSpecifications);
        }
        return paramTranslationsOverride;
    }

    public Set<Serializable> getQuerySpaces() {
        return querySpaces;
    }

    @Override
    public String getQueryString() {
        // While compiling, this returns the fragment currently being translated rather than the
        // full query.
        return isCompiled() ? super.getQueryString() : hqlOverride;
    }

    public AliasGenerator getSqlAliasGenerator() {
        return sqlAliasGenerator;
    }

    public String getSQLString() {
        return sqlOverride;
    }

    public List<ParameterSpecification> getSubQueriesParameterSpecifications() {
        return collectedParameterSpecificationsOverride.subList(0, subQueriesParameterCount);
    }

    public boolean isCompiled() {
        return compiledOverride;
    }

    public boolean isShallowQuery() {
        return shallowQueryOverride;
    }

    public void setSqlAliasGenerator(AliasGenerator sqlAliasGenerator) {
        this.sqlAliasGenerator = sqlAliasGenerator;
    }

    private StatementExecutor buildAppropriateStatementExecutorOverride(HqlSqlWalker walker) {
        // Delete and update choose a multi-table executor when the target persister spans several
        // tables; insert always uses BasicExecutor; any other statement type fails.
        if (walker.getStatementType() == 13) { // delete
            final FromElement fromElement = walker.getFinalFromClause().getFromElement();
            final Queryable persister = fromElement.getQueryable();
            if (persister.isMultiTable()) {
                return new MultiTableDeleteExecutor(walker);
            } else {
                return new DeleteExecutor(walker, persister);
            }
        } else if (walker.getStatementType() == 51) { // update
            final FromElement fromElement = walker.getFinalFromClause().getFromElement();
            final Queryable persister = fromElement.getQueryable();
            if (persister.isMultiTable()) {
                return new MultiTableUpdateExecutor(walker);
            } else {
                return new BasicExecutor(walker, persister);
            }
        } else if (walker.getStatementType() == 29) { // insert
            return new BasicExecutor(walker, ((InsertStatement) walker.getAST()).getIntoClause().getQueryable());
        } else {
            throw new QueryException("Unexpected statement type");
        }
    }

    /**
     * The walker's private aliasGenerator field is replaced by reflection, and any reflection
     * failure is rethrown as a QueryException.
     */
    private HqlSqlWalker createWalker(HqlParser parser, String collectionRole) {
        HqlSqlWalker w
                = new HqlSqlWalker(this, factoryOverride, parser, tokenReplacementsOverride, collectionRole);
        if (sqlAliasGenerator != null) {
            try {
                Field f = HqlSqlWalker.class.getDeclaredField("aliasGenerator");
                f.setAccessible(true);
                f.set(w, sqlAliasGenerator);
            } catch (Exception e) {
                throw new QueryException(e);
            }
        }
        return w;
    }

    /**
     * Synchronized together with the compiledOverride check, so concurrent callers compile once.
     * The steps run in order: split the text, translate each fragment, then either build an
     * executor or fill the template.
     */
    private synchronized void doCompile(Map replacements, boolean shallow, String collectionRole) {
        if (isCompiled()) {
            LOG.debug("compile() : The query is already compiled, skipping...");
            return;
        }

        // A null replacement map becomes an empty one before the walkers receive it.
        tokenReplacementsOverride = replacements;
        if (tokenReplacementsOverride == null) {
            tokenReplacementsOverride = new HashMap();
        }

        shallowQueryOverride = shallow;

        EHQLRecognizer recognizer = new EHQLRecognizer();
        // super.getQueryString() gives the full original text; this class's getQueryString would
        // return hqlOverride, which is reassigned per fragment below.
        EHQLParser.parse(super.getQueryString(), recognizer);

        List<String> hqls = recognizer.getHQLs();
        List<String> params = recognizer.getParams();
        // Typed for MessageFormat's Object arguments; entries stay null for fragments that need an
        // executor.
        Object[] sqls = new String[hqls.size()];

        for (int i = 0; i < hqls.size(); i++) {
            String hql = hqls.get(i);
            String param = params.get(i);
            QueryTranslationCustomizer customizer = getQueryTranslationCustomizer(param);
            // Only the last fragment is the main query: it supplies the superclass's sqlAst, and
            // its parameters are not counted as subquery parameters.
            String sql = doCompileQuery(i == hqls.size() - 1, hql, customizer, collectionRole);
            sqls[i] = sql;
        }

        if (getSqlAST().needsExecutor()) {
            statementExecutorOverride = buildAppropriateStatementExecutorOverride(getSqlAST().getWalker());
        } else {
            // The recognizer escapes quotes and braces of the SQL text, so only the placeholders
            // are filled.
            sqlOverride = MessageFormat.format(recognizer.getSQLTemplate(), sqls);
            QueryLoader queryLoader
                    = new NauQueryLoader(this, factoryOverride, getSqlAST().getWalker().getSelectClause());
            // The loader, built over the main fragment's select clause, is written into the
            // superclass's private queryLoader field.
            setSuperField("queryLoader", queryLoader);
        }

        compiledOverride = true;
        // Clears the superclass's filter map once compiled; getQueryTranslationCustomizer reads
        // the enabled filters only during compile.
        setSuperField("enabledFilters", null);
    }

    private String doCompileQuery(boolean main, String hql, QueryTranslationCustomizer customizer, String collectionRole) {
        // parse reads hqlOverride, so it must point at this fragment first.
        hqlOverride = hql;
        try {
            HqlParser parser = parse(true);
            HqlSqlWalker w = createWalker(parser, collectionRole);

            AST hqlAst = parser.getAST();

            // The customizer sees the HQL tree before the walker transforms it, and the SQL tree
            // only for non-executor statements.
            customizer.processHqlAST(hqlAst);

            AST sqlAst = trasform(w, hqlAst);

            if (main) {
                setSuperField("sqlAst", sqlAst);
            }

            // Insert, update and delete produce no SQL string here; doCompile builds a statement
            // executor from the main walker instead.
            if (((Statement) sqlAst).needsExecutor()) {
                return null;
            }

            customizer.processSqlAST((QueryNode) sqlAst);

            return generate(main, customizer, sqlAst);

        } catch (QueryException qe) {
            if (qe.getQueryString() == null) {
                throw qe.wrapWithQueryString(hql);
            } else {
                throw qe;
            }
        } catch (RecognitionException e) {
            LOG.trace("Converted antlr.RecognitionException", e);
            throw QuerySyntaxException.convert(e, hql);
        } catch (ANTLRException e) {
            LOG.trace("Converted antlr.ANTLRException", e);
            throw new QueryException(e.getMessage(), hql);
        }
    }

    private String generate(boolean main, QueryTranslationCustomizer customizer, AST sqlAst) throws QueryException, RecognitionException {
        // A null customizer or a null custom generator falls back to the standard SqlGenerator.
        SqlGenerator generator = customizer != null ? customizer.customSqlGenerator(factoryOverride) : null;
        generator = generator == null ? new SqlGenerator(factoryOverride) : generator;
        generator.statement(sqlAst);
        String sql = generator.getSQL();
        // Errors collected while generating are thrown only after the SQL text is produced.
        generator.getParseErrorHandler().throwQueryException();
        List<ParameterSpecification> collectedParameters = generator.getCollectedParameters();
        collectedParameterSpecificationsOverride.addAll(collectedParameters);
        // Example: fragments yielding 2 and then 3 parameters, the second being main, leave 5
        // collected and a count of 2.
        subQueriesParameterCount += (main ? 0 : collectedParameters.size());
        return sql;
    }

    /**
     * Null or empty names get the no-op customizer; others are looked up among the enabled
     * filters, and an unknown name fails the compile.
     */
    private QueryTranslationCustomizer getQueryTranslationCustomizer(String param) {
        if (StringHelper.isEmpty(param)) {
            return TRANSLATION_CUSTOMIZER_DEFAULT;
        }
        QueryTranslationCustomizer customizer
                = NauQueryUtils.extractQueryTranslationCustomizer(getEnabledFilters(), param);
        if (customizer != null) {
            return customizer;
        }
        throw new QueryException("Traslation Customizer with name [" + param + "] does not found!");
    }

    private HqlParser parse(boolean filter) throws TokenStreamException, RecognitionException {
        // Parse the query string into an HQL AST.
        HqlParser parser = HqlParser.getInstance(hqlOverride);
        parser.setFilter(filter);

        parser.statement();

        AST hqlAst = parser.getAST();

        // Transform the tree.
        new NodeTraverser(new JavaConstantConverter()).traverseDepthFirst(hqlAst);

        // Errors collected by statement() are thrown only after the tree traversal has run.
        parser.getParseErrorHandler().throwQueryException();

        return parser;
    }

    /**
     * Writes a private field declared by QueryTranslatorImpl; a missing field or an access failure
     * becomes a QueryException.
     */
    private void setSuperField(String fieldName, Object value) {
        try {
            Field f = QueryTranslatorImpl.class.getDeclaredField(fieldName);
            f.setAccessible(true);
            f.set(this, value);
        } catch (Exception e) {
            throw new QueryException("Panic!!!", e);
        }
    }

    /**
     * Runs the walker and throws its collected errors, then adds its query spaces and parameters
     * to this translator's totals before returning the SQL tree.
     */
    private AST trasform(HqlSqlWalker w, AST hqlAst) throws QueryException, RecognitionException {
        w.statement(hqlAst);
        w.getParseErrorHandler().throwQueryException();
        querySpaces.addAll(w.getQuerySpaces());
        walkerPrameterSpecifications.addAll(w.getParameters());
        return w.getAST();
    }
}
