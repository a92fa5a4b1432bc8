/*
 * Checks the HQL text built by the criteria builder. apply runs SimpleFilterHandler over fresh
 * criteria on serviceCall and returns the generated query. The other tests build criteria directly
 * with HRestrictions. The root source gets alias a_1, and parameters are named p_0, p_1 and so on,
 * in the order they are added.
 */
package ru.weldalix.core.server.filters.handlers;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;

import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HOrder;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.shared.filters.SimpleFilter;

/**
 * Перевод фильтров объектов в условия HQL-запроса
 */
public class FilterCriteriaTest
{
    /**
     * Runs a single filter through the handler and returns the query text.
     */
    private static String apply(SimpleFilter<?> filter)
    {
        SimpleFilterHandler handler = new SimpleFilterHandler();
        // Only the filter is given; the first init argument is null here.
        handler.init(null, filter);
        HCriteria criteria = HHelper.create("serviceCall");
        handler.apply(criteria);
        // trim makes the comparison ignore surrounding whitespace in the generated text.
        return criteria.generateHQL().trim();
    }

    /**
     * Фильтр по идентификатору объекта сравнивает id; пустое значение - проверка на null
     */
    @Test
    public void uuidFilter()
    {
        // The attribute code is accepted as both "UUID" and "uuid"; a value gives a parameter and
        // null gives "is null".
        assertEquals("SELECT a_1 FROM serviceCall a_1 WHERE a_1.id=:p_0",
            apply(new SimpleFilter<String>("UUID", "serviceCall$101")));
        assertEquals("SELECT a_1 FROM serviceCall a_1 WHERE a_1.id is null",
            apply(new SimpleFilter<String>("uuid", null)));
    }

    /**
     * Условия соединяются через AND, вложенные логические условия берутся в скобки, параметры нумеруются по порядку
     */
    @Test
    public void logicalCriteria()
    {
        HCriteria c = HHelper.create("serviceCall");
        // Parameter order: state gets p_0, the IN list p_1 and p_2, and BETWEEN p_3 and p_4.
        c.add(HRestrictions.eq(c.getProperty("state"), "registered"));
        c.add(HRestrictions.or(HRestrictions.in(c.getProperty("priority"), Arrays.asList(1, 2)),
            HRestrictions.not(HRestrictions.isNull(c.getProperty("responsible")))));
        c.add(HRestrictions.between(c.getProperty("creationDate"), new Date(0), new Date(1000)));
        c.addOrder(HOrder.desc(c.getProperty("creationDate")));

        assertEquals("SELECT a_1 FROM serviceCall a_1 WHERE a_1.state=:p_0"
            + " AND (a_1.priority IN(:p_1,:p_2) OR not (a_1.responsible is null))"
            + " AND a_1.creationDate BETWEEN :p_3 AND :p_4 ORDER BY a_1.creationDate desc", c.generateHQL().trim());
    }

    /**
     * Пустая конъюнкция всегда истинна, пустой список IN всегда ложен; подзапрос получает свой псевдоним
     */
    @Test
    public void emptyCollectionsAndSubquery()
    {
        HCriteria c = HHelper.create("serviceCall");
        // An empty AND list renders as (1 = 1).
        c.add(HRestrictions.and(Collections.<HCriterion> emptyList()));
        // An empty IN list renders as (0 = 1), so no rows can match.
        c.add(HRestrictions.in(c.getProperty("priority"), Collections.emptyList()));
        // The subquery is made over c and gets its own alias; the expected text shows a_3.
        HCriteria sub = HHelper.createOverCriteria(c).addSource("employee");
        sub.addColumn(sub.getProperty("id"));
        c.add(HRestrictions.inSubquery(sub, c.getProperty("clientEmployee")));

        assertEquals("SELECT a_1 FROM serviceCall a_1 WHERE (1 = 1) AND (0 = 1)"
            + " AND a_1.clientEmployee IN (SELECT a_3.id FROM employee a_3)", c.generateHQL().trim());
    }
}
