package ru.weldalix.core.client.widgets;

import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.IsWidget;

import java.text.ParseException;

/**
 * Можно получить значение, но может выкинуть исключение
 */
public interface HasValueOrThrow<T> 
	extends 
		HasValue<T>,
		IsWidget,
		HasEnabled
{
	/**
	 * Выкинет исключение, если значение неправильное.
	 * @return
	 */
	public T getValueOrThrow() throws ParseException;
}
