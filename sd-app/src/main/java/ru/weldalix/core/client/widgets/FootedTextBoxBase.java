/*
 * Wraps an injected input widget in a vertical panel and can add a clickable caption under it.
 * Value, enabled state, focus, tab index and access key calls all go straight to the wrapped
 * widget. Because W only has to be Focusable and HasValueOrThrow, most of these calls cast the
 * widget to a GWT interface. The caption's HTML is created once by setFootedText, so
 * addClickHandler_2 only works after a caption has been set; before that the html field is null.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.HasValueChangeHandlers;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.UIObject;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.inject.Inject;

import java.text.ParseException;

import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.shared.utils.ParseExceptionsUtils;

// -----------------------------------------------------------------------------
/**
 * Поле ввода с подстрочной надписью и обработкой кликов по ней
 */
public class FootedTextBoxBase<W extends Focusable & HasValueOrThrow<String>> 
	extends Composite 
	implements
		HasValueOrThrow<String>,
		HasEnabled,
		Focusable
{
	// Шаблоны HTML
	static CommonHtmlTemplates.Templates template;
	
	// Поле ввода
	protected W box;
	
	// HTML-элемент подстрочной надписи
	protected HTML html;

	// Разметка для поля ввода
	protected Panel panel;

// -----------------------------------------------------------------------------
	/**
	 * Конструктор
	 *
	 * @param widget Поле ввода для помещения в контейнер
	 */
	@Inject
	public FootedTextBoxBase(W widget)
	{
		// The template instance is static and lazy, so GWT.create runs once and every later
		// instance shares it.
		if (template == null)
		{
			template = GWT.create(CommonHtmlTemplates.Templates.class);
		}
		
		// The widget must also be a UIObject, HasEnabled and HasValueChangeHandlers<String>; the
		// casts here and in the delegating methods throw ClassCastException otherwise.
		box = widget;
		((UIObject)box).addStyleName(WidgetResources.INSTANCE.additional().wide());
		((UIObject)box).ensureDebugId("widget");
	
		// The input widget goes into the panel first, so any caption added later by setFootedText
		// appears below it.
		panel = new VerticalPanel();
		panel.add(box);
		panel.addStyleName(WidgetResources.INSTANCE.additional().wide()); 
		// The panel becomes this composite's root, so it must already hold the input widget by
		// this point.
		initWidget(panel);
	}
// -----------------------------------------------------------------------------
	/**
	 * Конструктор
	 *
	 * @param widget Поле ввода для помещения в контейнер
	 * @param text подстрочная надпись
	 */
	public FootedTextBoxBase(W widget, String text)
	{
		this(widget);
		// Runs after the delegated constructor, when panel exists, so the caption can be added to
		// it.
		setFootedText(text);
	}
// -----------------------------------------------------------------------------
	/**
	 * Задаёт обработчик кликов по подстрочной надписи
	 *
	 * @param handler Обработчик кликов по подстрочной надписи
	 */
	public void addClickHandler_2(final ClickHandler handler)
	{
		// Each call adds another wrapper. The enabled check runs at click time, so a disabled
		// input ignores caption clicks without removing the handler.
		html.addClickHandler(new ClickHandler()
		{
			public void onClick(ClickEvent event)
			{
				if (((HasEnabled)box).isEnabled())
					handler.onClick(event);
			}
		});
	}
// -----------------------------------------------------------------------------
	public HandlerRegistration addValueChangeHandler(ValueChangeHandler<String> handler)
	{
		// Handlers are registered on the inner widget, so change events come from it and carry it
		// as their source.
		return ((HasValueChangeHandlers<String>)box).addValueChangeHandler(handler);
	}
// -----------------------------------------------------------------------------
	public int getTabIndex() 
	{	
		return box.getTabIndex();
	}
// -----------------------------------------------------------------------------
	public String getValue() 
	{
		// Passes this composite, not the inner widget, to the helper that produces the
		// non-throwing value.
		return ParseExceptionsUtils.getValueSafe(this);
	}
// -----------------------------------------------------------------------------
	@Override
	public String getValueOrThrow() throws ParseException
	{
		// Reads through HasValue.getValue and not the inner widget's getValueOrThrow, so no
		// ParseException comes from the widget here.
		return ((HasValue<String>)box).getValue();
	}
// -----------------------------------------------------------------------------
	public boolean isEnabled()
	{
		return ((HasEnabled)box).isEnabled();
	}
// -----------------------------------------------------------------------------
	public void setAccessKey(char key)
	{
		box.setAccessKey(key);
	}
// -----------------------------------------------------------------------------
	@Override
	public void setEnabled(boolean enabled)
	{
		((HasEnabled)box).setEnabled(enabled);
	}
// -----------------------------------------------------------------------------
	public void setFocus(boolean focused) 
	{
		box.setFocus(focused);
	}
// -----------------------------------------------------------------------------
	/**
	 * Задаёт подстрочную надпись
	 * 
	 * @param text Подстрочная надпись
	 */
	public void setFootedText(String text)
	{
		// Only the first call has any effect. Later texts are ignored, and the caption cannot be
		// changed or removed this way.
		if (html == null)
		{
			// The text is escaped before it is wrapped in the styled span, so markup in it shows
			// as literal characters.
			SafeHtml safeHtml = template.cssClassSpan(SafeHtmlUtils.htmlEscape(text), 
					WidgetResources.INSTANCE.additional().cursorPointer());
			
			html = new HTML(safeHtml);
			html.setWidth("0");
			panel.add(html);
		}
	}
// -----------------------------------------------------------------------------
	public void setTabIndex(int index) 
	{		
		box.setTabIndex(index);
	}
// -----------------------------------------------------------------------------
	public void setValue(String value) 
	{
		((HasValue<String>)box).setValue(value);
	}
// -----------------------------------------------------------------------------
	public void setValue(String value, boolean fireEvents) 
	{
		((HasValue<String>)box).setValue(value, fireEvents);
	}
// -----------------------------------------------------------------------------
}
