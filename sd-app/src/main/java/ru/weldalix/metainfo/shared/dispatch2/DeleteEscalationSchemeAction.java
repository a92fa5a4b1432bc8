package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Действие удаления схемы эскалации
 */

public class DeleteEscalationSchemeAction implements Action<SimpleResult<String>>
{
	/**
	 * Конструктор
	 * 
	 * @param id код удаляемой схемы эскалции
	 */
	public DeleteEscalationSchemeAction(String id)
	{
		// The id argument is stored as code and read back through getCode.
		code = id;
	}

	/**
	 * Конструктор для сериализации
	 */
	protected DeleteEscalationSchemeAction()
	{

	}

	/**
	 * Получить код удаляемой схемы
	 * 
	 * @return код удаляемой схемы
	 */
	public String getCode()
	{
		return code;
	}

	private String code;
}
