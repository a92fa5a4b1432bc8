package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Возвращает сообщение с подсказкой по шаблонам атрибутов
 *  
 */
public class GetAttrTemplateHelpAction implements Action<GetNamingHelpResponse>
{
	/**
	 * The class whose attribute templates the help is built for.
	 */
	private ClassFqn fqn;
	
	/** 
	 * Используется для сериализации 
	 */
	public GetAttrTemplateHelpAction()
	{
		//
	}
	
	/**
	 * Создание экземпляра класс с определенным целевым классом 
	 */
	public GetAttrTemplateHelpAction(ClassFqn fqn)
	{
		this.fqn = fqn;
	}
	

	/** 
	 * Возвращает fqn 
	 */
	public ClassFqn getFqn()
	{
		return fqn;
	}

}
