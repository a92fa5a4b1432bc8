package ru.weldalix.metainfo.shared.dispatch2;

import java.util.ArrayList;
import java.util.List;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/** Ответ на {@link GetMetaClassesAction}. */
@SuppressWarnings("serial")
public class GetMetaClassesResponse extends SimpleResult<ArrayList<MetaClass>>
{
	/**
	 * Конструктор.
	 * 
	 * @param version - версия сохранения в хранилище
	 * @param metaClasses - список метаклассов, если не в хранилище. Если в хранилище, то null.
	 */
	public GetMetaClassesResponse(long version, List<MetaClass> metaClasses)
	{
		// Per the constructor doc, metaClasses is null when data sit in storage; the version still
		// identifies what to load.
		super(CollectionUtils.asArrayList(metaClasses));
		// Set after super because the superclass constructor takes only the list.
		this.version = version;
	}

	/**
	 * Конструктор для сериализации.
	 */
	protected GetMetaClassesResponse()
	{ // конструктор для сериализации
		super();
	}

	private long version;

	/** Возвращает метаклассы. */
	public List<MetaClass> getMetaClasses()
	{
		// May be null when the data were placed in storage instead.
		return get();
	}

	/**
	 * Возвращает версию сохранения в хранилище.
	 * 
	 * @return версия сохранения в хранилище
	 */
	public long getVersion()
	{
		return version;
	}
}
