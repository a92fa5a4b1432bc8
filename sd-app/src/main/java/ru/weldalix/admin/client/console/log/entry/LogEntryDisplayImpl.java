/*
 * Widget that renders one LogEntryDto: the message is HTML-escaped except for anchor tags found in
 * it, and entries with a stack trace get a hidden trace panel that a click on the message toggles.
 * init must be called first, because it sets the entry, the message and the optional stack panel.
 * The trace is fetched by the entry's stamp only when the DTO has none, and it is then cached in
 * the DTO. Visibility is written back with setStackShow, so a widget rebuilt from the same DTO
 * restores it. getMessages returns the message and the visible trace for saving.
 */
package ru.weldalix.admin.client.console.log.entry;

import com.google.common.collect.Lists;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.regexp.shared.MatchResult;
import com.google.gwt.regexp.shared.RegExp;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.admin.client.console.ConsoleMessages;
import ru.weldalix.admin.client.console.log.LogContainerResources;
import ru.weldalix.common.client.utils.SimpleResultCallbackDecorator;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.CompositeDisplayImpl;
import ru.weldalix.core.shared.console.LogEntryDto;
import ru.weldalix.core.shared.dispatch.GetStackTraceAction;

/**
 * Отображение журнальной записи.
 */
public class LogEntryDisplayImpl extends CompositeDisplayImpl implements LogEntryDisplay
{
	/**
	 * Действие на скрытие/отображение трейса
	 */
	private class SwitchStackVisibilityClickHandler implements ClickHandler
	{
		@Override
		public void onClick(ClickEvent event)
		{
			// On success the trace is cached in the entry and rendered before visibility flips, so
			// the first click both loads and shows it.
			getStackTrace(new BasicCallback<String>()
			{
				@Override
				protected void handleSuccess(String stackTrace)
				{
					entry.setStackTrace(stackTrace);
					stack.setHTML(stackTrace);
					if(stack.isVisible())
					{
						hideStack();
					}
					else
					{
						showStack();
					}
				}
			});
		}

		private void getStackTrace(AsyncCallback<String> callback)
		{
			// A null trace means it was never fetched; after the first fetch the cached value is
			// reused without a server call.
			if(entry.getStackTrace() == null)
			{
				GetStackTraceAction action = new GetStackTraceAction(entry.getStamp());
				dispatch.execute(action, new SimpleResultCallbackDecorator<String>(callback));
			}
			else
			{
				callback.onSuccess(entry.getStackTrace());
			}
		}
	}

	interface LogEntryDisplayUIBinder extends UiBinder<Widget, LogEntryDisplayImpl>
	{
	}

	private static LogEntryDisplayUIBinder uiBinder = GWT.create(LogEntryDisplayUIBinder.class);

	@UiField
	FlowPanel panel;

	@UiField
	HTML message;

	/**
	 * Not bound from the template; it is created in init only for entries with a stack, and it
	 * stays null otherwise, hence the null check in getMessages.
	 */
	HTML stack;

	@Inject
	DispatchAsync dispatch;

	@Inject
	LogContainerResources resources;

	@Inject
	ConsoleMessages messages;

	private LogEntryDto entry;

	/**
	 * Holds the raw, unescaped text, while the widget shows the processed HTML.
	 */
	private String logMessage;

	/*
	 * Регулярное выражение для определения тэга <a> с атрибутом href
	 * Пример: для "some text before <a class="class" href="response">
	 * metaClass1</a>" найдет подстроку
	 * "<a class="class" href="response">metaClass1</a>".
	 */
	private static final String SCRIPT_LINK_REGEXP ="(<a.*?>)\\s*(.*?)\\s*(</a>)";

	@Inject
	public LogEntryDisplayImpl(LogContainerResources resources)
	{
		this.resources = resources;
		// The CSS is injected before the template is built, so its style names are effective as
		// soon as they are applied.
		resources.logContainerCss().ensureInjected();
		initWidget(uiBinder.createAndBindUi(this));
	}

	@Override
	public LogEntryDto getLogEntry()
	{
		return entry;
	}

	@Override
	public String getLogMessage()
	{
		return logMessage;
	}

	@Override
	public List<String> getMessages()
	{
		List<String> messages = Lists.newArrayList();
		messages.add(message.getHTML());
		// The trace is included only while it is expanded, so collapsed traces are left out of a
		// saved log.
		if (stack != null && stack.isVisible())
		{
			messages.add(stack.getHTML());
		}

		return messages;
	}

	@Override
	public void init(LogEntryDto entry)
	{
		this.entry = entry;
		setLogMessage(entry.getMessage());
		if(entry.isWithStack())
		{
			message.setStyleName(resources.logContainerCss().messageWithStack());

			stack = new HTML();
			stack.setStyleName(resources.logContainerCss().stackTrace());
			// Starts hidden; the hideStack or showStack call below then sets the tooltip and the
			// entry flag to match.
			stack.setVisible(false);

			panel.add(stack);
			message.addClickHandler(new SwitchStackVisibilityClickHandler());

			if(entry.isStackShow())
			{
				// Restores an expanded state from the trace already stored in the entry, without a
				// server request.
				stack.setHTML(entry.getStackTrace());
				showStack();
			}
			else
			{
				hideStack();
			}
		}
	}

	@Override
	public void setLogMessage(final String msg)
	{
		logMessage = msg;
		message.setHTML(replaceScriptNumbersWithLinks(msg));
	}

	/**
	 * Получить список тегов <a> с атрибутом href
	 * @param msg - сообщение с тегами
	 * @return список html-тегов <a> с атрибутом href в сообщении,
	 * или пустой список при его отсутствии.
	 */
	private List<String> getTagsWithHref(String msg)
	{
		List<String> tags = new ArrayList<String>();
		RegExp pattern = RegExp.compile(SCRIPT_LINK_REGEXP);
		boolean hasMatches = pattern.test(msg);
		// The pattern has no global flag, so exec always searches from the start of the string;
		// cutting msg after each match moves the search forward. For example, "x <a href=1>a</a> y
		// <a href=2>b</a>" yields both tags in order.
		while (hasMatches)
		{
			MatchResult matcher = pattern.exec(msg);
			String match = matcher.getGroup(0);
			tags.add(match);
			msg = msg.substring(matcher.getIndex() + match.length());

			hasMatches = pattern.test(msg);
		}
		return tags;
	}

	private void hideStack()
	{
		// The tooltip describes what the next click will do.
		message.setTitle(messages.showStack());
		stack.setVisible(false);
		entry.setStackShow(false);
	}

	/**
	 * Собрать html сообщения, вставляя найденные в нём теги <a>
	 * с атрибутом href как разметку.
	 * @param msg - сообщение, содержащее ссылки
	 * @return html сообщения
	 */
	private SafeHtml replaceScriptNumbersWithLinks(final String msg)
	{
		SafeHtmlBuilder builder = new SafeHtmlBuilder();
		// Escaping the whole message first means that everything outside the recognised tags is
		// shown as text.
		String originalMessage = SafeHtmlUtils.htmlEscape(msg);
		List<String> tags = getTagsWithHref(toMarkup(originalMessage));
		if (tags.isEmpty())
			return SafeHtmlUtils.fromString(msg);
		for (String tag : tags)
		{
			// Each tag is located in the escaped text by its toNonMarkup form; a tag that is not
			// found is skipped and stays escaped in the remainder.
			int tagPos = originalMessage.indexOf(toNonMarkup(tag));
			if (tagPos >= 0)
			{
				// The prefix is already escaped, so fromTrustedString prevents it from being
				// escaped a second time.
				builder.append(SafeHtmlUtils.fromTrustedString(originalMessage.substring(0, tagPos)));
				builder.appendHtmlConstant(tag);
				// Cuts past the located tag, so the next search starts after it, which keeps tags
				// in order even when the same link appears twice.
				originalMessage = originalMessage.substring(tagPos + toNonMarkup(tag).length());
			}
		}
		// Appends the escaped text that follows the last tag.
		builder.append(SafeHtmlUtils.fromTrustedString(originalMessage));
		return builder.toSafeHtml();
	}

	private void showStack()
	{
		message.setTitle(messages.hideStack());
		stack.setVisible(true);
		entry.setStackShow(true);
	}

	/**
	 * Преобразовать теги <a> с атрибутом href в разметку
	 */
	private String toMarkup(String value)
	{
		return StringUtilities.convertTagWithHrefToMarkup(value);
	}

	/**
	 * Преобразовать теги <a> с атрибутом href из разметки обратно
	 */
	private String toNonMarkup(String value)
	{
		return StringUtilities.convertTagWithHrefToNonMarkup(value);
	}
}
