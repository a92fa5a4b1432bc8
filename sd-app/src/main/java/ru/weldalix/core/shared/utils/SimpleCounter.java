package ru.weldalix.core.shared.utils;

/**
 * Простейший счетчик с возможностью узнать момент нулевого значения
 */
public class SimpleCounter
{
	/**
	 * The count can go below zero if dec is called at zero; ReadyState avoids that by checking
	 * isReady first.
	 */
	private int counter = 0;

	public int count()
	{
		return counter;
	}

	/**
	 * Декремент и возврат признака достижения нулевого значения
	 */
	public boolean dec()
	{
		counter--;
		return counter == 0;
	}

	/**
	 * Инкремент и возврат признака достижения нулевого значения до инкремента
	 */
	public boolean inc()
	{
		// True means this call starts a busy period, going from 0 to 1.
		boolean res = counter == 0;
		counter++;
		return res;
	}
}
