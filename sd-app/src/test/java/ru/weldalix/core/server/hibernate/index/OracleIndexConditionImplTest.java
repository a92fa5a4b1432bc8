package ru.weldalix.core.server.hibernate.index;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Тесты {@link OracleIndexConditionImpl}
 */
public class OracleIndexConditionImplTest
{
    /**
     * Каждое поле индекса попадает в индекс отдельным выражением, а не склеивается с соседними:
     * иначе значения ("12", "3") и ("1", "23") дали бы один ключ "123".
     */
    @Test
    public void testColumnsAreSeparateIndexExpressions()
    {
        OracleIndexConditionImpl condition = new OracleIndexConditionImpl(new String[] { "a", "b" }, "removed",
                Boolean.FALSE)
        {
            @Override
            protected String getStringValue()
            {
                return "0";
            }
        };
        assertEquals(" (decode(removed, 0, to_char(a)), decode(removed, 0, to_char(b)))", condition.getSql());
    }
}
