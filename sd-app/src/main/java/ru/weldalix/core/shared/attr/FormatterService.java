package ru.weldalix.core.shared.attr;

import com.google.common.base.Predicate;

import javax.annotation.Nullable;
import javax.inject.Provider;

public interface FormatterService 
{
	/**
	 * Formats by the context's settings; value may be null.
	 */
	String format(FormatterContext context, @Nullable Object value);
	/**
	 * Formats using an explicit presentation code; context may be null.
	 */
	String format(@Nullable FormatterContext context, String presentation, Object value);
	void register(String typeName, Provider<? extends Formatter> formatter);
	/**
	 * Регистрирует форматтер с приоритетом и критерием применимости
	 * 
	 * @param typeName - тип атрибута
	 * @param formatter - провайдер форматтера
	 * @param priority - приоритет
	 * @param criteria - критерий применимости
	 */
	void register(String typeName, Provider<? extends Formatter> formatter, int priority, Predicate<Object> criteria);
	void init() throws Exception;
}
