/*
 * Unit tests for advanced-import value handling. Configuration parameters are resolved by
 * AdvImportUtils, in list order, with ${name} references to earlier parameters. Source values are
 * converted by the boolean and date-time-interval converter beans, each configured through its
 * shared config object. The null second argument passed to convert is the same in every call.
 */
package ru.weldalix.advimport.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

import com.google.common.collect.ImmutableMap;

import ru.weldalix.advimport.server.engine.AdvImportException;
import ru.weldalix.advimport.server.engine.converters.BooleanConverterBean;
import ru.weldalix.advimport.server.engine.converters.DateTimeIntervalConverterBean;
import ru.weldalix.advimport.shared.config.Parameter;
import ru.weldalix.advimport.shared.config.converters.BooleanConverter;
import ru.weldalix.advimport.shared.config.converters.DateTimeIntervalConverter;
import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.metainfo.shared.Constants.DateTimeIntervalAttributeType.Interval;

/**
 * Значения импорта: подстановка параметров конфигурации и преобразование значений источника
 */
public class AdvImportValuesTest
{
    /**
     * Параметры вычисляются по порядку и подставляются в значения конфигурации
     */
    @Test
    public void parametersSubstitution()
    {
        AdvImportUtils utils = new AdvImportUtils();
        // The utility is initialized before any parameter is evaluated.
        utils.initialize();
        // Parameters resolve in list order: file sees dir already defined, giving /import/ou.csv.
        // early refers to late, which is defined after it, so it stays the literal ${late}. The
        // bare dollar in 5$ is kept as is.
        Map<String, String> params = utils.getParameters(Arrays.asList(new Parameter("dir", "/import"),
            new Parameter("file", "${dir}/ou.csv"), new Parameter("early", "${late}"), new Parameter("late", "x"),
            new Parameter("price", "5$")));

        assertEquals(ImmutableMap.of("dir", "/import", "file", "/import/ou.csv", "early", "${late}", "late", "x",
            "price", "5$"), params);
        // The $name form without braces also resolves against the computed map.
        assertEquals("/import/ou.csv", utils.evaluate("$file", params));
    }

    /**
     * Логическое значение: 1, yes, true; при заданном значении истины - только точное совпадение с ним
     */
    @Test
    public void booleanValues()
    {
        BooleanConverterBean byDefault = new BooleanConverterBean(new BooleanConverter());
        // A number 1 counts as true, not just strings; "YES" in upper case shows that the default
        // match ignores case.
        assertEquals(Boolean.TRUE, byDefault.convert(1, null));
        assertEquals(Boolean.TRUE, byDefault.convert("YES", null));
        assertEquals(Boolean.TRUE, byDefault.convert("true", null));
        assertEquals(Boolean.FALSE, byDefault.convert("0", null));
        // A null source value gives null, not FALSE.
        assertNull(byDefault.convert(null, null));

        BooleanConverter conf = new BooleanConverter();
        conf.setTrueValue("да");
        BooleanConverterBean configured = new BooleanConverterBean(conf);
        assertEquals(Boolean.TRUE, configured.convert("да", null));
        // Once a true value is set, only that value is true, so the default word yes now gives
        // FALSE.
        assertEquals(Boolean.FALSE, configured.convert("yes", null));
    }

    /**
     * Временной интервал: число в единицах из настройки конвертера; пустое значение - нет значения; не число - ошибка
     */
    @Test
    public void intervalValues()
    {
        DateTimeIntervalConverter conf = new DateTimeIntervalConverter();
        // The unit is set by name and comes out as Interval.HOUR on every converted interval.
        conf.setInterval("HOUR");
        DateTimeIntervalConverterBean converter = new DateTimeIntervalConverterBean(conf);

        DateTimeInterval interval = converter.convert("36", null);
        assertEquals(36, interval.getLength());
        assertEquals(Interval.HOUR, interval.getInterval());
        // A double is cut down to whole units: 2.9 gives 2 HOUR, not 3.
        assertEquals(new DateTimeInterval(2, Interval.HOUR), converter.convert(2.9, null));
        // A blank string means no value and yields null rather than an error.
        assertNull(converter.convert(" ", null));
        try
        {
            // A fractional string is not parsed, unlike the double above, and the error message
            // names the value.
            converter.convert("1.5", null);
            fail();
        }
        catch (AdvImportException e)
        {
            assertEquals("Can't convert value 1.5 to long", e.getMessage());
        }
    }
}
