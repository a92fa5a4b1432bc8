/*
 * Builds one value map row with a priority column, a service column and an escalationScheme
 * column. It then checks that the filter accepts the row only when the object's values match each
 * non-target column.
 */
package ru.weldalix.core.server.escalation.bcp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.google.common.collect.ImmutableMap;

import ru.weldalix.core.server.catalog.valuemap.AttrReference;
import ru.weldalix.core.server.catalog.valuemap.AttrValue;
import ru.weldalix.core.server.catalog.valuemap.ValueMapRow;

/**
 * Выбор строки таблицы соответствий схем эскалации по значениям объекта
 */
public class EscalationSchemeValueMapRowSetFilterTest
{
    /**
     * Строка подходит, только если совпали все ее нецелевые колонки, в каком бы порядке они ни шли
     */
    @Test
    public void rowMatchesOnlyWhenEveryColumnMatches()
    {
        ValueMapRow row = new ValueMapRow();
        // The priority cell lists several values separated by a comma; the first assertion shows
        // that "high" matches it.
        for (String[] cell : new String[][] { { "priority", "high,urgent" }, { "service", "mail" },
                { "escalationScheme", "scheme1" } })
        {
            // The flag is true only for escalationScheme, the column the row yields rather than
            // matches on.
            AttrReference attr = new AttrReference(cell[0], "escalationScheme".equals(cell[0]));
            row.asMap().put(attr, new AttrValue(attr, cell[1]));
        }

        // Accepted: "high" is one of "high,urgent" and the service is equal.
        assertTrue(new EscalationSchemeValueMapRowSetFilter(ImmutableMap.of("priority", "high", "service", "mail"))
                .apply(row));
        // Rejected: the priority matches but the service differs.
        assertFalse(new EscalationSchemeValueMapRowSetFilter(ImmutableMap.of("priority", "high", "service", "print"))
                .apply(row));
        // Rejected: "low" is not among the listed priorities.
        assertFalse(new EscalationSchemeValueMapRowSetFilter(ImmutableMap.of("priority", "low", "service", "mail"))
                .apply(row));
    }
}
