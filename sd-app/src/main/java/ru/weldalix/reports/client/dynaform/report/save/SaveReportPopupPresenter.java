/*
 * Popup presenter for the list of save formats, with its style and data filled in from
 * SaveFormatsRegistry during method injection.
 */
package ru.weldalix.reports.client.dynaform.report.save;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.select.popup.PopupListSelectPresenter;
import ru.weldalix.reports.client.common.ReportsMessages;
import ru.weldalix.reports.client.common.ReportsResources;
import ru.weldalix.reports.client.dynaform.format.SaveFormatsRegistry;

/**
 * Поп-ап со списком форматов сохранения отчета
 *
 */
public class SaveReportPopupPresenter extends PopupListSelectPresenter
{
	@Inject
	public SaveReportPopupPresenter(SaveReportPopupListSelectDisplay display, EventBus eventBus)
	{
		super(display, eventBus);
	}

	@Inject
	void initPopupList(SaveFormatsRegistry registry, ReportsMessages messages, ReportsResources resources)
	{
		resources.reports().ensureInjected();
		display.asWidget().addStyleName(resources.reports().saveReportPopup());
		List<String> titles = Lists.newArrayList(registry.getTitles());
		List<String> codes = registry.getCodes();
		// Titles are passed whole, while the codes are split. For example, codes [a, b, c] give
		// the list [b, c] plus a separately. The codes list must not be empty, or get(0) throws.
		setData(titles, codes.subList(1, codes.size()), codes.get(0));
	}
}
