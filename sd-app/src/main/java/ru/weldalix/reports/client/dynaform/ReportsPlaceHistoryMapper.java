/*
 * History mapper that GWT generates to turn URL tokens into report template and report instance
 * places through their tokenizers.
 */
package ru.weldalix.reports.client.dynaform;

import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.place.shared.WithTokenizers;

import ru.weldalix.reports.client.common.ReportTemplatePlace;
import ru.weldalix.reports.client.dynaform.report.instance.ReportInstancePlace;

@WithTokenizers(
	{
		ReportTemplatePlace.Tokenizer.class,
		ReportInstancePlace.Tokenizer.class
	})
public interface ReportsPlaceHistoryMapper extends PlaceHistoryMapper
{
}
