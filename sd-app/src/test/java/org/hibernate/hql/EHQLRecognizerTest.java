package org.hibernate.hql;

import static org.junit.Assert.assertEquals;

import java.text.MessageFormat;

import org.junit.Test;

/**
 * SQL template of an enhanced query is filled with the compiled fragments the way the translator
 * does it.
 */
public class EHQLRecognizerTest {

    @Test
    public void keepsQuotesAndBracesOfSqlText() {
        EHQLRecognizer recognizer = new EHQLRecognizer();
        EHQLParser.parse("select 'it''s {x}' from t where id in ({select id from Foo}) and a = '}'", recognizer);

        assertEquals("select 'it''s {x}' from t where id in (SUB) and a = '}'",
                MessageFormat.format(recognizer.getSQLTemplate(), "SUB"));
    }
}
