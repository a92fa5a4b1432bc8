package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.metainfo.shared.elements.MetaClass;

/** Ответ на {@link GetMetaClassAction}. */
public class GetMetaClassResponse implements Result
{
	/**
	 * Конструктор для GWT-сериализации.
	 */
	public GetMetaClassResponse()
	{
		// do nothing
	}

	/**
	 * Конструктор.
	 * 
	 * @param metaClass - метакласс
	 */
	public GetMetaClassResponse(MetaClass metaClass)
	{
		// The metaclass is stored as given and may be null.
		this.metaClass = metaClass;
	}

	private MetaClass metaClass;

	/** Возвращает метакласс. */
	public MetaClass getMetaClass()
	{
		return metaClass;
	}
}
