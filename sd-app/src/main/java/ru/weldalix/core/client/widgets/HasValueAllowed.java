package ru.weldalix.core.client.widgets;

import com.google.gwt.user.client.ui.HasValue;

/**
 * Флаг наличия ограничения, задаваемого пользователем, по допустимым значениям свойства (по элементам справочника)
 */
public interface HasValueAllowed<T> extends HasValue<T>
{
	/**
	 * Checks the value against the user-set restriction on allowed values for the property.
	 */
	boolean isValueAllowed(T value);
}
