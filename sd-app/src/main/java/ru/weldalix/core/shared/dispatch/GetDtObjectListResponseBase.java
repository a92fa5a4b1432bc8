package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Result;

/**
 * Ответ содержащий базовую информацию по методам {@link GetDtObjectListAction}
 */
public class GetDtObjectListResponseBase implements Result
{
	/**
	 * Read together with allCountExact: when the flag is false, this number may differ from the
	 * real total.
	 */
	private int allCount;
	private boolean allCountExact;
	/**
	 * Handed to the client as is; how it is used is decided by the code that reads it.
	 */
	private int nextCheckCount;

	public GetDtObjectListResponseBase(int allCount, boolean allCountExact, int nextCheckCount)
	{
		this.allCount = allCount;
		this.allCountExact = allCountExact;
		this.nextCheckCount = nextCheckCount;
	}

	@SuppressWarnings("unused")
	protected GetDtObjectListResponseBase()
	{
	}

	/**
	 * Возвращает количество записей.
	 * Значение зависит от {@link #allCountExact()}.
	 */
	public int allCount()
	{
		return allCount;
	}

	/**
	 * Возвращает является ли количество точным числом всех элементов.
	 */
	public boolean allCountExact()
	{
		return allCountExact;
	}

	/**
	 * Возвращает количество для следующей проверки.
	 */
	public int nextCheckCount()
	{
		return nextCheckCount;
	}
}
