package ru.weldalix.core.server.hquery;

/**
 * Условие свойства.
 * 
 */
public interface HProperty extends HColumn
{
	/**
	 * Получить свойство условия.
	 */
	String getProperty();
}
