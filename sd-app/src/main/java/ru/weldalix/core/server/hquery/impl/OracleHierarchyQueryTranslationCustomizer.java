/*
 * Rewrites the SQL of an Oracle hierarchy sub-query. Its generator turns the top-level AND
 * separators after WHERE into START WITH and CONNECT BY NOCYCLE. processSqlAST removes the
 * hierarchy join's from element and maps that join's table alias to a prior reference to the
 * entity's table alias. Replacements apply only to tokens emitted after processSqlAST has filled
 * the map.
 */
package ru.weldalix.core.server.hquery.impl;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.regex.Pattern;

import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.hql.NauQueryUtils;
import org.hibernate.hql.QueryTranslationCustomizerNoOp;
import org.hibernate.hql.internal.ast.SqlGenerator;
import org.hibernate.hql.internal.ast.tree.FromClause;
import org.hibernate.hql.internal.ast.tree.QueryNode;

/**
 * TODO! Работает только если добавлено простое условие (AnBinLogicExprImpl содержит 1 критерий)! Если
 * добавить составное условие или несколько условий (помимо основных для рекурсии) то запрос может выглядеть
 * неправильно т.к. идет простая подстановка второго условия перед родительским запросом
 *
 */
public class OracleHierarchyQueryTranslationCustomizer extends QueryTranslationCustomizerNoOp
{
    class SQLGen extends SqlGenerator
    {
        Pattern WHERE_PATTERN = Pattern.compile("\\s*WHERE\\s*", Pattern.CASE_INSENSITIVE);
        Pattern AND_PATTERN = Pattern.compile("\\s*AND\\s*", Pattern.CASE_INSENSITIVE);
        Pattern OPEN_PATTERN = Pattern.compile("\\s*\\(\\s*");
        Pattern CLOSE_PATTERN = Pattern.compile("\\s*\\)\\s*");
        
        /**
         * These counters belong to one generator, and customSqlGenerator creates a new generator
         * on every call, so no state carries over between translations.
         */
        boolean inWhere = false;
        int conditionsCounter = 0;
        int parentsCounter = 0;
        
        public SQLGen(SessionFactoryImplementor sfi)
        {
            super(sfi);
        }

        @Override
        protected void out(String s)
        {
            // Depth changes only for tokens that are a bare parenthesis, so WHERE and AND tokens
            // inside brackets are left as they are.
            parentsCounter += OPEN_PATTERN.matcher(s).matches()
                                                ? 1
                                                : CLOSE_PATTERN.matcher(s).matches() ? -1 : 0;
            if (parentsCounter == 0 && WHERE_PATTERN.matcher(s).matches())
                inWhere = true;
            if (inWhere && parentsCounter == 0 && AND_PATTERN.matcher(s).matches())
            {
                ++conditionsCounter;
                // At depth zero, "WHERE a AND b AND c" becomes "WHERE a START WITH b CONNECT BY
                // NOCYCLE c"; a third top-level AND throws IllegalStateException.
                s = conditionsCounter == 1 ? " START WITH " : conditionsCounter == 2 ? " CONNECT BY NOCYCLE " : s;
                if (conditionsCounter > 2)
                    throw new IllegalStateException();
            }
            super.out(replace(s));
        }

        String replace(String input)
        {
            String result = input;
            // Applied to every emitted token, in insertion order.
            for (Map.Entry<String, String> e : replasements.entrySet())
                result = result.replace(e.getKey(), e.getValue());
            return result;
        }
    }

    private Map<String, String> replasements = Maps.newLinkedHashMap();
    private String hierEntityHqlAlias;
    private String hierJoinHqlAlias;

    public OracleHierarchyQueryTranslationCustomizer(String hierEntityHqlAlias, String hierJoinHqlAlias)
    {
        this.hierEntityHqlAlias = hierEntityHqlAlias;
        this.hierJoinHqlAlias = hierJoinHqlAlias;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SqlGenerator customSqlGenerator(SessionFactoryImplementor factory)
    {
        return new SQLGen(factory);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void processSqlAST(QueryNode queryNode)
    {
        FromClause fc = queryNode.getFromClause();
        NauQueryUtils.removeFromElementWithAlias(fc, hierJoinHqlAlias);
        String hierEntityTableAlias = fc.getFromElement(hierEntityHqlAlias).getTableAlias();
        String hierJoinTableAlias = fc.getFromElement(hierJoinHqlAlias).getTableAlias();
        // With join table alias t1 and entity table alias t0, every "t1." becomes "prior t0.", so
        // conditions on the join refer to the parent row.
        replasements.put(hierJoinTableAlias + ".", "prior " + hierEntityTableAlias + ".");
    }
}
