/*
 * Presents a Date to scripts as read-only. Every deprecated setter and setTime call
 * helper.unmodify, which throws, so the value can't change after construction. Equality and
 * hashing go by the wrapped original date. toString formats it with Joda-Time in the medium date
 * style, adding short time only for "dateTime" attributes, using a locale taken from the current
 * language.
 */
package ru.weldalix.core.server.script.spi;

import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * обертка над классом {@link Date} для скрипта
 */
@SuppressWarnings("deprecation")
public class ScriptDate extends Date
{
    private static final long serialVersionUID = 8744356387363072073L;
    //исходная дата
    final Date delegate;
    private final transient ScriptDtOHelper helper;
    /**
     * Chosen once in the constructor from the attribute type code; it decides whether toString
     * prints the time part.
     */
    private boolean isDateTime;

    /**
     * Конструктор.
     * @param date исходная дата
     * @param helper  {@link ScriptDtOHelper}
     */
    public ScriptDate(Date date, ScriptDtOHelper helper)
    {
        // Dates wrapped without an attribute type are formatted with their time part.
        this(date, helper, "dateTime");
    }

    /**
     * Конструктор.
     * @param date исходная дата
     * @param helper  {@link ScriptDtOHelper}
     * @param attrTypeCode код типа атрибута: "dateTime" для даты со временем, иначе выводится только дата
     */
    public ScriptDate(Date date, ScriptDtOHelper helper, String attrTypeCode)
    {
        this.isDateTime = "dateTime".equals(attrTypeCode);
        this.delegate = date;
        this.helper = helper;
        // The superclass setter is needed because this class's own setTime refuses changes;
        // without it getTime would report the moment the wrapper was built. A null date fails here
        // with NullPointerException.
        super.setTime(date.getTime());
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (obj == null || !getClass().equals(obj.getClass()))
        {
            return false;
        }
        // Two wrappers are equal when their originals are; a wrapper never equals a plain Date
        // because the classes differ.
        return delegate.equals(((ScriptDate)obj).delegate);
    }

    @Override
    public int hashCode()
    {
        return delegate.hashCode();
    }

    @Override
    public final void setDate(int date)
    {
        helper.unmodify();
    }

    @Override
    public final void setHours(int hours)
    {
        helper.unmodify();
    }

    @Override
    public final void setMinutes(int minutes)
    {
        helper.unmodify();
    }

    @Override
    public final void setMonth(int month)
    {
        helper.unmodify();
    }

    @Override
    public final void setSeconds(int seconds)
    {
        helper.unmodify();
    }

    @Override
    public final void setTime(long time)
    {
        helper.unmodify();
    }

    @Override
    public final void setYear(int year)
    {
        helper.unmodify();
    }

    @Override
    public String toString()
    {
        // Style "MS" gives a medium date plus a short time; "M-" gives a medium date with no time
        // part.
        String dateTimePattern = DateTimeFormat.patternForStyle(isDateTime ? "MS" : "M-", getLocale());
        DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern(dateTimePattern);
        return dateTimeFormatter.print(new DateTime(this.delegate));
    }

    private Locale getLocale()
    {
        // The "client" language is mapped to Russian; any other value is used directly as the
        // language code.
        if(helper.localeInfo.getCurrentLang().equals("client"))
        {
            return new Locale("ru");
        }
        else
        {
            return new Locale(helper.localeInfo.getCurrentLang());
        }
    }
}
