package ru.weldalix.reports.engine.classic.core.modules.output.table.html.helper;

import org.pentaho.reporting.engine.classic.core.modules.output.table.html.helper.DefaultStyleManager;

/**
 * Стили HTML-отчёта, номера имён которых даёт {@link #obtainStyle()}.
 */
public class GlobalStyleManager extends DefaultStyleManager
{
    private long counter;

    @Override
    protected String createName()
    {
        return "style-" + obtainStyle();
    }

    /**
     * Номер для имени нового стиля.
     */
    protected long obtainStyle()
    {
        // Counts per instance from 0: style-0, style-1, and so on; an override must keep numbers
        // unique.
        return counter++;
    }
}
