package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Deletes an attribute marker, found by class fqn and marker code. The answer is a string result.
 */
public class DelAttributeMarkerAction implements Action<SimpleResult<String>>
{
	/**
	 * Для сериализации
	 */
	public DelAttributeMarkerAction()
	{
	}

	/**
	 * Конструктор
	 *
	 * @param fqn  - идентификатор складного класс
	 * @param code - код удаляемого маркера
	 */
	public DelAttributeMarkerAction(ClassFqn fqn, String code)
	{
		this.fqn = fqn;
		this.code = code;
	}

	public String getCode()
	{
		return code;
	}

	public ClassFqn getFqn()
	{
		return fqn;
	}

	private ClassFqn fqn;
	private String code;
}
