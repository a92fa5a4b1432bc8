package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Действие проверки возможности создания композитного атрибута, т.к. для некоторых типов это недоступно
 */
public class CheckIfAttributeCanBeCompositeAction implements Action<CheckIfAttributeCanBeCompositeResponse>
{
	/**
	 * Код атрибута
	 */
	private String attrCode;
	/**
	 * Fqn объекта, к которому принадлежит атрибут
	 */
	private ClassFqn fqn;

	/**
	 * Для сериализации
	 */
	public CheckIfAttributeCanBeCompositeAction()
	{
	}

	/**
	 * Конструктор
	 */
	public CheckIfAttributeCanBeCompositeAction(ClassFqn fqn, String attrCode)
	{
		// fqn and attrCode together name the attribute to be checked.
		this.fqn = fqn;
		this.attrCode = attrCode;
	}

	/**
	 * May be null when the object was built with the no-argument constructor and never filled.
	 */
	public String getAttrCode()
	{
		return attrCode;
	}

	public ClassFqn getFqn()
	{
		return fqn;
	}
}
