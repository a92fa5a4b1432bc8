/*
 * Converts java.util.Date to and from yyyy.MM.dd text for JAXB, using one shared Joda-Time
 * formatter.
 */
package ru.weldalix.core.server.jaxb.adapters;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

import ru.weldalix.commons.shared.utils.StringUtilities;

/**
 * Адаптер для JAXB, в строку Date преобразуется в формат yyyy.MM.dd
 *
 */
public class SimpleDateAdapter extends XmlAdapter<String, Date>
{
    /**
     * Fixed-width fields pad with zeros, so month 3 and day 5 print as "03" and "05"; Joda
     * formatters are immutable, so one static instance serves all calls.
     */
    private static final DateTimeFormatter formatter = new DateTimeFormatterBuilder()
            .appendFixedDecimal(DateTimeFieldType.year(), 4)
            .appendLiteral('.')
            .appendFixedDecimal(DateTimeFieldType.monthOfYear(), 2)
            .appendLiteral('.')
            .appendFixedDecimal(DateTimeFieldType.dayOfMonth(), 2)
            .toFormatter();

    @Override
    public String marshal(Date v) throws Exception
    {
        // A null date is written as an empty string, and the time of day is dropped.
        return v == null ? "" : formatter.print(new DateTime(v));
    }

    @Override
    public Date unmarshal(String v) throws Exception
    {
        // Blank text reads back as null, matching marshal's empty output; other text must fit the
        // pattern or parseDateTime throws.
        return StringUtilities.isEmptyTrim(v) ? null : formatter.parseDateTime(v).toDate();
    }
}
