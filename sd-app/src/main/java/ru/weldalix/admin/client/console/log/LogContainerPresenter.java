/*
 * Presenter for the log console: it connects the view's controls and toolbar to a shared
 * LogContainer and to the dispatch service. A refresh, from the button or from the 1-second timer
 * while auto-refresh is on, asks the server for new entries of the selected level. The response is
 * stored unfiltered in the container, and only the part that passes the string filter is appended
 * to the view. Level changes and typing in the filter box rebuild the view from the container,
 * with typing debounced by 250 ms. Save sends the displayed lines and then opens a download URL
 * for the returned id; handlers exist only after onBind, and onUnbind stops polling.
 */
package ru.weldalix.admin.client.console.log;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.http.client.UrlBuilder;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.admin.client.console.log.settings.LogContainerSettings;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.shared.console.LogEntryDto;
import ru.weldalix.core.shared.dispatch.GetLogAction;
import ru.weldalix.core.shared.dispatch.GetLogResponse;
import ru.weldalix.core.shared.dispatch.SaveDisplayedLogAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Презентер отображения логов.
 */
public class LogContainerPresenter extends BasicPresenter<LogContainerDisplay>
{
	/**
	 * Обработчик переключения автообновления
	 */
	private class AutoRefreshChangeHandler implements ValueChangeHandler<Boolean>
	{
		@Override
		public void onValueChange(ValueChangeEvent<Boolean> event)
		{
			// Comparing against Boolean.TRUE makes a null value count as off, so a null value
			// cancels polling.
			if(Boolean.TRUE.equals(event.getValue()))
			{
				// A GWT Timer keeps one schedule, so turning auto-refresh on twice replaces the
				// earlier schedule instead of starting a second poll.
				logRefreshTimer.scheduleRepeating(POLL_PERIOD_MS);
			}
			else
			{
				logRefreshTimer.cancel();
			}
		}
	}

	/**
	 * Действие на кнопку очистки лога
	 */
	private class ClearLogClickHandler implements ClickHandler
	{
		@Override
		public void onClick(ClickEvent event)
		{
			display.clear();
			// The container is cleared together with the view so that a later filter change cannot
			// bring back the cleared entries.
			container.clear();
		}
	}

	/**
	 * Таймер фильтров
	 */
	private class FilterTimer extends Timer
	{
		@Override
		public void run()
		{
			// Runs once the debounce delay after the last key-up has passed.
			filterLog();
		}
	}

	/**
	 * Обработчик фильтра по уровню
	 */
	private class LevelChangeHandler implements ValueChangeHandler<String>
	{
		@Override
		public void onValueChange(ValueChangeEvent<String> event)
		{
			// A level change filters locally from the container's stored messages and makes no
			// server request.
			filterLog();
		}
	}

	private class LogRefreshTimer extends Timer
	{
		@Override
		public void run()
		{
			// Fires every POLL_PERIOD_MS while auto-refresh is checked.
			refreshLog();
		}
	}

	/**
	 * Действие на обновление логов
	 */
	private class RefreshLogClickHandler implements ClickHandler
	{
		@Override
		public void onClick(ClickEvent event)
		{
			refreshLog();
		}
	}

	private class SaveLogClickHandler implements ClickHandler
	{
		@Override
		public void onClick(ClickEvent event)
		{
			// Only the lines currently shown are saved, so the active level and string filters
			// shape the saved log.
			ArrayList<String> messages = display.getMessages();
			dispatch.execute(new SaveDisplayedLogAction(messages),
				new BasicCallback<SimpleResult<Long>>()
				{
					@Override
					protected void handleSuccess(SimpleResult<Long> id)
					{
						// The id from the server result goes to saveLog, which opens a URL to
						// fetch the saved log.
						saveLog(id.get());
					}
				});

		}
	}

	/**
	 * Задержка фильтрации в мс
	 */
	private static final int FILTER_DELAY = 250;

	/**
	 * Обработчик ввода в строковый фильтр
	 */
	private class StringFilterKeyUpHandler implements KeyUpHandler
	{
		@Override
		public void onKeyUp(KeyUpEvent event)
		{
			// Rescheduling on every key-up cancels the pending run, so filtering happens once, 250
			// ms after the user stops typing.
			filterTimer.schedule(FILTER_DELAY);
		}
	}

	/**
	 * 1 секунда
	 */
	private static final int POLL_PERIOD_MS = 1000;

	private Timer logRefreshTimer = new LogRefreshTimer();

	private Timer filterTimer = new FilterTimer();

	@Inject
	private LogContainer container;

	@Inject
	private DispatchAsync dispatch;

	@Inject
	private LogContainerHelper helper;

	@Inject
	private ButtonFactory buttonFactory;

	@Inject
	private CommonMessages cmessages;

	@Inject
	private LogContainerSettings settings;

	private final ToolBarDisplayMediator toolBar;

	@Inject
	public LogContainerPresenter(LogContainerDisplay display, EventBus eventBus)
	{
		super(display, eventBus);
		// The mediator wraps the view's toolbar widget; buttons are added to it in initToolBar and
		// it is bound there.
		toolBar = new ToolBarDisplayMediator<>(display.getToolBar());
	}

	@Override
	protected void onBind()
	{
		registerHandler(display.getAutoRefresh()
			.addValueChangeHandler(new AutoRefreshChangeHandler()));
		registerHandler(display.getLevel().addValueChangeHandler(new LevelChangeHandler()));
		registerHandler(display.getStringFilter().addKeyUpHandler(new StringFilterKeyUpHandler()));

		// Runs after the three view handlers are registered, so the toolbar buttons are created
		// only while bound.
		initToolBar();
	}

	@Override
	protected void onUnbind()
	{
		super.onUnbind();

		// Stops auto-refresh so that no further GetLogAction requests are sent after the presenter
		// is unbound.
		logRefreshTimer.cancel();
	}

	private Map<String, List<LogEntryDto>> filter(final Map<String, ? extends List<LogEntryDto>> messages)
	{
		// The same helper filter is used for both full rebuilds and incremental appends, so both
		// paths show the same subset.
		return helper.filterMessage(messages, display.getStringFilter().getValue());
	}

	private void filterLog()
	{
		// The view is emptied first, because the container returns every stored message for the
		// level, not only new ones.
		display.clear();
		display.add(
			filter(container.getMessages(display.getLevel().getValue())));
	}

	private void initToolBar()
	{
		toolBar.add(buttonFactory.create("refreshLog", cmessages.refresh(), new RefreshLogClickHandler()));
		toolBar.add(buttonFactory.create("clearLog", cmessages.clear(), new ClearLogClickHandler()));
		toolBar.add(buttonFactory.create("save", cmessages.save(), new SaveLogClickHandler()));

		// Bound after all three buttons are added.
		toolBar.bind();
	}

	/**
	 * Обновление содержимого логов
	 */
	private void refreshLog()
	{
		String logLevel = display.getLevel().getValue();
		// The action carries the container's getLogstams result for the current level and the
		// capacity from settings.
		GetLogAction action = new GetLogAction(container.getLogstams(logLevel), settings.getCapacity());
		dispatch.execute(action, new BasicCallback<GetLogResponse>()
		{
			@Override
			public void handleSuccess(GetLogResponse response)
			{
				// The container receives the unfiltered response so that a later change of the
				// string filter can still show these entries.
				container.add(response.getMessages());
				// Only the filtered part of this batch is appended, so entries already shown stay
				// in place.
				display.add(filter(response.getMessages()));
			}
		});
	}

	private void saveLog(Long id)
	{
		// For example, a page path of "/admin/" and id 42 give the path "/admin/saveLog?id=42" on
		// the current protocol and host; the path is concatenated without adding a slash.
		UrlBuilder builder = new UrlBuilder()
			.setProtocol(Window.Location.getProtocol())
			.setHost(Window.Location.getHost())
			.setPath(Window.Location.getPath() + "saveLog")
			.setParameter("id", new String[] {String.valueOf(id)});
		String port = Window.Location.getPort();
		// The port string is empty when the page uses the protocol's default port, so the port is
		// set only when one is present.
		if(!StringUtilities.isEmpty(port))
		{
			builder.setPort(Integer.parseInt(port));
		}
		// Opening in "_parent" replaces the parent browsing context rather than opening a new
		// window.
		Window.open(builder.buildString(), "_parent", "location=no");
	}
}
