/*
 * Asks for the attribute with the given code to be removed from the metaclass at fqn, and is
 * answered with a GetMetaClassResponse. The skipAggrCheck flag travels with the request to the
 * handler.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

public class DelAttributeAction implements Action<GetMetaClassResponse>
{
	/**
	 * Для сериализации
	 */
	public DelAttributeAction()
	{
	}

	/**
	 * Конструктор
	 *
	 * @param fqn  - идентификатор складного класс
	 * @param code - удаляемый атрибут
	 */
	public DelAttributeAction(ClassFqn fqn, String code)
	{
		// Without an explicit flag, skipAggrCheck is false.
		this(fqn, code, false);
	}

	public DelAttributeAction(ClassFqn fqn, String code, boolean skipAggrCheck)
	{
		this.fqn = fqn;
		this.code = code;
		this.skipAggrCheck = skipAggrCheck;
	}

	public String getCode()
	{
		return code;
	}

	public ClassFqn getFqn()
	{
		return fqn;
	}

	public boolean isSkipAggrCheck()
	{
		return skipAggrCheck;
	}

	private ClassFqn fqn;
	private String code;
	private boolean skipAggrCheck;
}
