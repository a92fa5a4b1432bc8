/*
 * Converts between Date and text with GWT DateTimeFormat, allowing different patterns for parsing
 * and rendering. Blank input parses to null and a null date renders as an empty string. Otherwise
 * the input is trimmed and normalized before a strict parse.
 */
package ru.weldalix.core.client.common;

import com.google.gwt.i18n.client.DateTimeFormat;

import java.text.ParseException;
import java.util.Date;

import ru.weldalix.commons.shared.utils.StringUtilities;

public class AbstractDateRendererParser extends RendererParser<Date>
{
    protected final DateTimeFormat parseFormatter;
    protected final DateTimeFormat renderFormatter;

    /**
     * A single formatter serves both parsing and rendering.
     */
    public AbstractDateRendererParser(DateTimeFormat formatter)
    {
        this.parseFormatter = formatter;
        this.renderFormatter = formatter;
    }

    public AbstractDateRendererParser(DateTimeFormat parseFormatter, DateTimeFormat renderFormatter)
    {
        this.parseFormatter = parseFormatter;
        this.renderFormatter = renderFormatter;
    }

    @Override
    public Date parse(CharSequence text) throws ParseException
    {
        try
        {
            // Whitespace-only input is treated as empty and gives null, not an error.
            if (StringUtilities.isEmptyTrim(text))
                return null;

            // Slashes and commas become dots, so "01/02/2020" and "01,02,2020" are both parsed as
            // "01.02.2020".
            String toParse = text.toString().trim().replaceAll("/", ".").replaceAll(",", ".");
            return parseFormatter.parseStrict(toParse);
        }
        catch (IllegalArgumentException e)
        {
            // A strict-parse mismatch surfaces as IllegalArgumentException. It is rewrapped with
            // offset 0 because no failure position is available.
            throw new ParseException(e.getMessage(), 0);
        }
    }

    @Override
    public String render(Date value)
    {
        return value == null ? "" : renderFormatter.format(value);
    }
}
