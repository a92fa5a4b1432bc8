// Stand-in for the Pentaho Reporting class DefaultReportEnvironment: the time zone and locale a report is
// rendered for.
package org.pentaho.reporting.engine.classic.core;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Окружение отчёта: часовой пояс и локаль вывода.
 */
public class DefaultReportEnvironment
{
    private TimeZone timeZone = TimeZone.getDefault();
    private Locale locale = Locale.getDefault();

    public TimeZone getTimeZone()
    {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone)
    {
        this.timeZone = timeZone;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }
}
