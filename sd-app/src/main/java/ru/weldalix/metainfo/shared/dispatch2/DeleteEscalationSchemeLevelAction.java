package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Действие удаления уровня схемы эскалации
 */

public class DeleteEscalationSchemeLevelAction implements Action<SimpleResult<Integer>>
{
	/**
	 * Конструктор
	 * 
	 * @param schemeId код схемы эскалации
	 * @param level номер удаляемого уровня
	 */
	public DeleteEscalationSchemeLevelAction(String schemeId, int level)
	{
		// A plain int, so it is 0 after the serialization constructor, not null.
		this.level = level;
		schemeCode = schemeId;
	}

	/**
	 * Конструктор для сериализации
	 */
	protected DeleteEscalationSchemeLevelAction()
	{

	}

	public int getLevel()
	{
		return level;
	}

	public String getSchemeCode()
	{
		return schemeCode;
	}

	private int level;
	private String schemeCode;
}
