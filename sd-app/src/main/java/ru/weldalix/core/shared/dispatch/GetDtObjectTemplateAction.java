package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Получение данных шаблонного объекта для класса
 */
public class GetDtObjectTemplateAction implements Action<GetDtObjectResponse>
{
	private ClassFqn fqn;
	private MapProperties contextProperties;
	/**
	 * Null unless the three-argument constructor was used.
	 */
	private String form;

	public GetDtObjectTemplateAction(ClassFqn fqn, IProperties contextProperties)
	{
		this.fqn = fqn;
		// Copied into a MapProperties, so later changes to the caller's properties are not sent.
		this.contextProperties = new MapProperties(contextProperties);
	}

	public GetDtObjectTemplateAction(ClassFqn fqn, IProperties contextProperties, String form)
	{
		this(fqn, contextProperties);
		this.form = form;
	}

	@SuppressWarnings("unused")
	protected GetDtObjectTemplateAction()
	{
		// for gwt serialization
	}

	/**
	 * Возвращает {@link ClassFqn} класс, для которого нужно получить шаблонный объект
	 */
	public ClassFqn getClassFqn()
	{
		return fqn;
	}

	/**
	 * Возвращает контекстные свойства для получение шаблонного объекта
	 */
	public MapProperties getContextProperties()
	{
		return contextProperties;
	}

	/**
	 * Возвращает форму.
	 */
	public String getForm()
	{
		return form;
	}
}
