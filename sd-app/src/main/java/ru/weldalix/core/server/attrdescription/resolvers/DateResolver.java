/*
 * Resolves date-only attribute values. The date-time parent parses the raw value, then
 * DateUtils.truncateDate truncates it and the result is wrapped in a DateWithoutTimeDto. Output
 * text uses the pattern yyyy.MM.dd HH:mm:ss.
 */
package ru.weldalix.core.server.attrdescription.resolvers;

import java.util.Date;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.DateWithoutTimeDto;
import ru.weldalix.commons.server.utils.DateUtils;

/**
 * Резолвер дат без времени.
 */
@Component
public class DateResolver extends DateTimeResolver
{
    /**
     * Формат вида 2014.06.26 15:53:00.
     */
    public static final DateTimeFormatter FORMATTER = DateTimeFormat.forPattern("yyyy.MM.dd HH:mm:ss");

    @Override
    public Date doResolve(Object rawValue)
    {
        Date value = super.doResolve(rawValue);

        if (null == value)
            return null;

        // The parent's unwrap also calls normalize for the AnyType target, so both paths give the
        // truncated value.
        return normalize(value);
    }

    @Override
    protected String format(Date value)
    {
        return FORMATTER.print(value.getTime());
    }

    @Override
    protected Date normalize(Date value)
    {
        return new DateWithoutTimeDto(DateUtils.truncateDate(value));
    }
}
