package ru.weldalix.reports.client.dynaform.report.save;

import ru.weldalix.core.client.widgets.select.popup.PopupListSelectDisplay;

/**
 * <p>
 * Интерфейс <strong>SaveReportPopupListSelectDisplay</strong>
 * </p>
 * 
 */
public interface SaveReportPopupListSelectDisplay extends
        PopupListSelectDisplay<String>
{

}
