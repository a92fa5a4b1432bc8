package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

/** Получение метакласса по типу. */
public class GetMetaClassAction implements Action<GetMetaClassResponse>
{
	/** полный код типа */
	private ClassFqn fqn;

	/** uuid метакласса */
	private String uuid;

	/**
	 * @param fqn полный код типа
	 */
	public GetMetaClassAction(ClassFqn fqn)
	{
		// Only fqn is set; uuid stays null, so the handler must choose the lookup by whichever is
		// non-null.
		this.fqn = fqn;
	}

	/**
	 * @param uuid uuid метакласса.
	 */
	public GetMetaClassAction(String uuid)
	{
		// Only uuid is set; fqn stays null.
		this.uuid = uuid;
	}

	/**
	 * Конструктор для сериализации.
	 */
	protected GetMetaClassAction()
	{ // конструктор для сериализации
		// Only for serialization; both lookup keys stay null.
		super();
	}

	/**
	 * Полный код типа.
	 * 
	 * @return полный код типа
	 */
	public ClassFqn getFqn()
	{
		return fqn;
	}

	/**
	 * Возвращает uuid метакласса.
	 * 
	 * @return uuid метакласса
	 */
	public String getUuid()
	{
		return uuid;
	}
}
