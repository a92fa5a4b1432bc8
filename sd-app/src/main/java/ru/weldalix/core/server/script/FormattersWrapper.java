/*
 * Script-facing facade that forwards each call to the injected FormattersSrv and adds no logic of
 * its own. Methods returning strings, numbers or dates pass the service result straight through.
 * escapeHtmlSymbols, formatHyperlinkAsHtml and formatLongToTime instead wrap the SafeHtml the
 * service returns in a SafeHtmlWrapper, so scripts read the markup through asString. The only
 * state is the service reference, so every result depends on FormattersSrv alone.
 */
package ru.weldalix.core.server.script;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.IDateTimeInterval;
import ru.weldalix.common.shared.utils.IHyperlink;
import ru.weldalix.core.server.common.FormattersSrv;
import ru.weldalix.core.shared.IUUIDIdentifiable;

@Component
@Singleton
public class FormattersWrapper implements IFormattersWrapper
{
    /**
     * Every method delegates to this service; it must be injected before any formatter is called.
     */
    @Inject
    FormattersSrv formatters;

    public Long bytesToKb(Long value, boolean roundUp)
    {
        return formatters.bytesToKb(value, roundUp);
    }

    public Long bytesToMb(Long value, boolean roundUp)
    {
        return formatters.bytesToMb(value, roundUp);
    }
    
    @Override
    public SafeHtmlWrapper escapeHtmlSymbols(String text)
    {
        // A new SafeHtmlWrapper is built on each call around the escaped value the service
        // returns.
        return new SafeHtmlWrapper(formatters.escapeHtmlSymbols(text));
    }
    
    public String format(IUUIDIdentifiable obj)
    {
        return formatters.format(obj);
    }

    public String formatDate(Date time)
    {
        return formatters.formatDate(time);
    }

    public String formatDateTime(Date time)
    {
        return formatters.formatDateTime(time);
    }

    public String formatDateTime(Date time, String pattern)
    {
        // Only the caller's pattern is forwarded; the service's three-argument overload receives
        // null in its middle parameter.
        return formatters.formatDateTime(time, null, pattern);
    }

    public String formatDateTimeInterval(IDateTimeInterval dateTimeInterval)
    {
        return formatters.formatDateTimeInterval(dateTimeInterval);
    }

    public String formatHyperlink(IHyperlink hyperlink)
    {
        return formatters.formatHyperlink(hyperlink);
    }
    
    @Override
    public SafeHtmlWrapper formatHyperlinkAsHtml(IHyperlink hyperlink)
    {
        return new SafeHtmlWrapper(formatters.formatHyperlinkAsHtml(hyperlink));
    }

    
    @Override
    public SafeHtmlWrapper formatLongToTime(Long value, boolean roundUp)
    {
        return new SafeHtmlWrapper(formatters.formatLongToTime(value, roundUp));
    }

    /**
     * Takes a primitive long, so a null passed from a script fails at unboxing before the service
     * is reached.
     */
    public String formatTimePeriod(long ms)
    {
        return formatters.formatTimePeriod(ms);
    }

    public String oneZeroFormatter(Object obj)
    {
        return formatters.oneZeroFormatter(obj);
    }

    public Date strToDate(String time)
    {
        return formatters.strToDate(time);
    }

    /**
     * Unlike the one-argument overload, the caller chooses the parse format here.
     */
    public Date strToDate(String time, String dateFormat)
    {
        return formatters.strToDate(time, dateFormat);
    }

    public Date strToDateTime(String time)
    {
        return formatters.strToDateTime(time);
    }

    public String yesNoFormatter(Object obj)
    {
        return formatters.yesNoFormatter(obj);
    }


}
