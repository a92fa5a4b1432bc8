/*
 * Shows a popup list of save formats under a clicked element and turns the chosen index into a
 * SaveReportEvent on the event bus. The constructor sets the selection callback and binds the
 * popup once. Each click toggles the popup, and the first click also registers the element with
 * it.
 */
package ru.weldalix.reports.client.dynaform.report.save;

import com.google.gwt.dom.client.Element;
import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectPresenter;
import ru.weldalix.reports.client.dynaform.format.SaveFormatsRegistry;

/**
 * Базовый класс выбора формата сохранения отчета
 *
 */
public abstract class SaveReportExecutorBase
{
	@Inject SaveFormatsRegistry registry;

	PopupListSelectPresenter popupList;

	EventBus eventBus;

	boolean initialized = false;

	@Inject
	protected SaveReportExecutorBase(SaveReportPopupPresenter popupList, EventBus eventBus)
	{
		this.popupList = popupList;
		this.eventBus = eventBus;
		this.popupList.setCallback(new SaveReportCallback());
		this.popupList.bind();
	}

	/**
	 * When the popup is already showing, a click hides it and returns. Otherwise the popup is
	 * placed at the element's left edge and bottom, revealed, then refreshed.
	 */
	protected void onClickElement(Element element)
	{
		ensureInitialized(element);

		if (popupList.getDisplay().isShowing())
		{
			popupList.getDisplay().hide();
			return;
		}
		popupList.setPosition(element.getAbsoluteLeft(), element.getAbsoluteBottom());
		popupList.revealDisplay();
		popupList.refreshDisplay();
	}

	private void ensureInitialized(Element element)
	{
		if (!initialized)
		{
			// Done once, on the first click, since the element is only known at that point. As an
			// auto-hide partner, clicks on it are not treated as outside clicks.
			popupList.getDisplay().addAutoHidePartner(element);
			initialized = true;
		}
	}

	private class SaveReportCallback extends
	        BasicCallback<Integer>
	{
		@Override
		protected void handleSuccess(Integer index)
		{
			// The index is read against the registry's full codes list. For example, index 0 gives
			// the first code, so the popup's order must match that list.
			String format = registry.getCodes().get(index);
			eventBus.fireEvent(new SaveReportEvent(format));
		}
	}
}
