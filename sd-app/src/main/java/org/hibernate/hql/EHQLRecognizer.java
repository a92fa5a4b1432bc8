package org.hibernate.hql;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the parser output: the SQL text as a MessageFormat pattern with each HQL fragment
 * replaced by a "{n}" placeholder, plus parallel lists of fragments and their parameters.
 */
public class EHQLRecognizer implements EHQLParser.Recognizer {

    private StringBuilder sql = new StringBuilder();
    private StringBuilder hql = new StringBuilder();
    private List<String> params = new ArrayList<String>();
    private List<String> hqls = new ArrayList<String>();

    @Override
    public void endHql(String param) {
        // The placeholder index equals the fragment's position in hqls, which is the order
        // MessageFormat later fills them in.
        sql.append('{').append(hqls.size()).append('}');
        // May add null; params and hqls always stay the same length.
        params.add(param);
        hqls.add(hql.toString());
        hql.setLength(0);
    }

    public List<String> getHQLs() {
        return hqls;
    }

    public List<String> getParams() {
        return params;
    }

    public String getSQLTemplate() {
        return sql.toString();
    }

    @Override
    public void hql(char c) {
        hql.append(c);
    }

    public boolean isEnhancedHQL() {
        return !hqls.isEmpty();
    }

    @Override
    public void sql(char c) {
        // The template is a MessageFormat pattern, so quotes and braces of the SQL text are
        // escaped to stay literal.
        if (c == '\'') {
            sql.append("''");
        } else if (c == '{' || c == '}') {
            sql.append('\'').append(c).append('\'');
        } else {
            sql.append(c);
        }
    }
}
