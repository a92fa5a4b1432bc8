package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.Result;

/**
 * Базовый для действий, использующих в качестве параметра код
 */
public abstract class CodeBaseAction<R extends Result> implements Action<R>
{

	/**
	 * По умолчанию
	 */
	public CodeBaseAction()
	{
	}

	/**
	 * Конструктор
	 * 
	 * @param code - код
	 */
	public CodeBaseAction(String code)
	{
		// The code is fixed at construction; there is no setter, so subclasses read it through
		// getCode.
		this.code = code;
	}

	public String getCode()
	{
		return code;
	}

	private String code;
}
