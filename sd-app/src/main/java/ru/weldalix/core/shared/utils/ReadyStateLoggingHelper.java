package ru.weldalix.core.shared.utils;

/**
 * Утилитный класс, определяющий, включено ли логирование ReadyState
 */
public class ReadyStateLoggingHelper
{
	/**
	 * @see ru.weldalix.core.shared.utils.ReadyState#isLogEnable()
	 */
	public native static boolean isLogEnable()
	/*-{
		return true;
	}-*/;

}
