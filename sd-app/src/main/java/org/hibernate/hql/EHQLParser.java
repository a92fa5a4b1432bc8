/*
 * Splits a query string into plain SQL text and brace-delimited HQL fragments in one left-to-right
 * pass. Each character goes to a Recognizer as sql or hql, and each closing brace calls endHql
 * with the fragment's optional parameter name. Braces inside single quotes, or after a backslash
 * outside quotes, count as text, and the escaping backslash itself is never reported.
 */
package org.hibernate.hql;

import org.hibernate.QueryException;
import org.hibernate.internal.util.StringHelper;

public class EHQLParser {

    public static void parse(String ehqlString, Recognizer recognizer) throws QueryException {
        int stringLength = ehqlString.length();
        boolean inQuote = false;
        boolean escaped = false;
        boolean hql = false;
        String param = null;

        for (int indx = 0; indx < stringLength; indx++) {
            char c = ehqlString.charAt(indx);
            if ('\'' ==  c && !escaped) {
                inQuote = !inQuote;
            }
            // An unquoted backslash only marks the next character as escaped, so for "\{" the
            // brace goes to sql or hql as a plain character and the flag resets.
            if ('\\' == c && !inQuote && !escaped) {
                escaped = true;
            } else {
                if (c == '{' && !inQuote && !escaped) {
                    // Start of HQL
                    hql = true;
                    escaped = false;
                    if ('@' == ehqlString.charAt(indx + 1)) {
                        // A fragment opening with "{@" names its parameter up to the next
                        // whitespace: for "a{@p x}b" the name is "p", the space and "x" go to hql,
                        // and endHql receives "p".
                        int right = StringHelper.firstIndexOfChar(ehqlString, " \n\r\f\t", indx + 2);
                        int chopLocation = right < 0 ? ehqlString.length() : right;
                        param = ehqlString.substring(indx + 2, chopLocation);
                        if (StringHelper.isEmpty(param)) {
                            throw new QueryException("Space is not allowed after parameter prefix '@' ["
                                    + ehqlString + "]");
                        }
                        indx = chopLocation - 1; // -1 compensates for the loop's indx++
                    }
                } else if (c == '}' && !inQuote && !escaped) {
                    // End of HQL
                    hql = false;
                    escaped = false;
                    recognizer.endHql(param);
                    param = null;
                } else {
                    escaped = false;
                    if (hql) {
                        recognizer.hql(c);
                    } else {
                        recognizer.sql(c);
                    }
                }
            }
        }
    }

    private EHQLParser(){
    }

    public interface Recognizer {

        public void endHql(String param);

        public void hql(char c);

        public void sql(char c);
    }

}
