/*
 * Declares a GWT place history mapper whose generated implementation converts history tokens to
 * and from the two report-admin places through their Tokenizer classes.
 */
package ru.weldalix.reports.client.metainfoadmin;

import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.place.shared.WithTokenizers;

import ru.weldalix.reports.client.common.ReportTemplatePlace;
import ru.weldalix.reports.client.metainfoadmin.tmpls.ReportTemplatesPlace;

@WithTokenizers({ReportTemplatesPlace.Tokenizer.class, ReportTemplatePlace.Tokenizer.class})
public interface ReportsAdminPlaceHistoryMapper extends PlaceHistoryMapper
{
}
