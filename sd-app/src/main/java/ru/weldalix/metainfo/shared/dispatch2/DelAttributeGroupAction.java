package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Deletes one attribute group of a metaclass, found by fqn and group code; the answer is the
 * metaclass.
 */
public class DelAttributeGroupAction implements Action<GetMetaClassResponse>
{
	/**
	 * Для сериализации
	 */
	public DelAttributeGroupAction()
	{
	}

	/**
	 * Конструктор
	 * 
	 * @param fqn - идентификатор складного класс
	 * @param code - код удаляемой группы атрибутов
	 */
	public DelAttributeGroupAction(ClassFqn fqn, String code)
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
