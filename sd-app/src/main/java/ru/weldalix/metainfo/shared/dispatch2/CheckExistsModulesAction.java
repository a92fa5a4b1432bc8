package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Проверяет импортируемый бандл на предмет существования модулей
 * 
 */
public class CheckExistsModulesAction implements Action<SimpleResult<String>>
{
	/**
	 * Конструктор.
	 * 
	 * @param fileUuid - код файла с архивом
	 */
	public CheckExistsModulesAction(String fileUuid)
	{
		// Only the file code travels with the request; the answer comes back as a string.
		this.fileUuid = fileUuid;
	}

	/**
	 * Конструктор для возможной сериализации
	 */
	protected CheckExistsModulesAction()
	{
	}

	/**
	 * Код файла с архивом
	 */
	public String getFileUuid()
	{
		return fileUuid;
	}

	/**
	 * Stays null after the serialization constructor until deserialization fills it in.
	 */
	private String fileUuid;
}
