package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.common.shared.utils.IProperties;

/**
 * Базовый класс для действий со кодом и дополнительными свойствами
 * 
 */
public class CodePropBaseAction<R extends Result> extends CodeBaseAction<R>
{

	/**
	 * По умолчанию
	 */
	public CodePropBaseAction()
	{
	}

	/**
	 * Конструктор
	 * 
	 * @param code - ключевое свойство
	 * @param properties - свойства
	 */
	public CodePropBaseAction(String code, IProperties properties)
	{
		// The code goes to CodeBaseAction, and only the extra properties are kept here.
		super(code);
		this.properties = properties;
	}

	public IProperties getProperties()
	{
		return properties;
	}

	/**
	 * Stored without copying, so later changes by the caller show through getProperties.
	 */
	IProperties properties;

}
