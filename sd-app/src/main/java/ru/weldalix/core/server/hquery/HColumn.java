package ru.weldalix.core.server.hquery;

/**
 * Псевдоним результирующей колонки.
 */
public interface HColumn
{
	/**
	 * Получить псевдоним данной колонки
	 */
	public String getAlias();

	/**
	 * Получить условие для указанного свойства данной колонки
	 */
	public HProperty getProperty(String path);
	
	/**
	 * Получить условие для указанного свойства данной колонки
	 * с указанием алиаса
	 */
	public HProperty getProperty(String path, String columnAlias);

	/**
	 * Получить hql подзапроса указанного в данном объекте
	 */
	public String toString();

}
