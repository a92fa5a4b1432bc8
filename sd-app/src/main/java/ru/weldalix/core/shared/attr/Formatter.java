package ru.weldalix.core.shared.attr;

import javax.annotation.Nullable;

/**
 * Turns a raw value into display text; value may be null.
 */
public interface Formatter {
	/**
	 * Форматирует значение.
	 *
	 * @param context - the formatter context
	 * @param value the value to be formatted
	 * @return значение, предназначенное для отображения в UI
	 */
	String format(FormatterContext context, @Nullable Object value);
}
