package ru.weldalix.core.server.bo;

/**
 * Флаг - приватность объекта
 */
public interface IPrivate
{
	/**
	 * Является ли объект приватным
	 * @return true - если объект приватный
	 */
	boolean isPrivate();
}
