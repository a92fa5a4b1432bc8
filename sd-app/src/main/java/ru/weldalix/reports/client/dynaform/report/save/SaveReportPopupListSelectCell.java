package ru.weldalix.reports.client.dynaform.report.save;

import ru.weldalix.core.client.widgets.select.popup.PopupListSelectCell;

/**
 * <p>
 * <strong>SaveReportPopupListSelectCell</strong>
 * </p>
 *
 */
public interface SaveReportPopupListSelectCell extends
        PopupListSelectCell<String>
{

}
