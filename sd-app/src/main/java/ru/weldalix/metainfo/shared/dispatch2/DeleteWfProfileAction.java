package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Действие удаления профиля ЖЦ
 * 
 */
public class DeleteWfProfileAction implements Action<SimpleResult<String>>
{

	/**
	 * Конструктор
	 * 
	 * @param fqn - код класса, которому принадлежит профиль ЖЦ
	 * @param code - код удаляемого профиля ЖЦ
	 */
	public DeleteWfProfileAction(ClassFqn fqn, String code)
	{
		// A profile code is only unique together with its class fqn, so both are sent.
		this.code = code;
		this.fqn = fqn;
	}

	/**
	 * Конструктор для сериализации
	 */
	protected DeleteWfProfileAction()
	{

	}

	/**
	 * Получить код класса, которому принадлежит удаленный профиль ЖЦ
	 * 
	 * @return код класса
	 */
	public ClassFqn getClassFqn()
	{
		return fqn;
	}

	/**
	 * Получить код удаленного профиля
	 * 
	 * @return код удаленного профиля
	 */
	public String getCode()
	{
		return code;
	}

	private String code;
	private ClassFqn fqn;
}
