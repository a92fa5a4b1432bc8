package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.commons.shared.utils.StringUtilities;

/**
 * Ответ на действие проверки возможности создания композитного атрибута, <br/>
 * содержащий описание ошибки, если таковая имеется
 */
public class CheckIfAttributeCanBeCompositeResponse implements Result
{
	/**
	 * Null or blank means the check passed; any other text is the reason it failed.
	 */
	private String errorMessage;

	/**
	 * Конструктор для сериализации
	 */
	public CheckIfAttributeCanBeCompositeResponse()
	{

	}

	/**
	 * Конструктор
	 */
	public CheckIfAttributeCanBeCompositeResponse(String message)
	{
		this.errorMessage = message;
	}

	/**
	 * Возвращает true, если композитный атрибут удасться создать
	 */
	public boolean canBeComposite()
	{
		// True for null, empty and whitespace-only messages alike.
		return StringUtilities.isEmptyTrim(errorMessage);
	}

	/**
	 * Возвращает описание возникшей ошибки при создании композиных атрибутов
	 */
	public String getErrorMessage()
	{
		return errorMessage;
	}

}
