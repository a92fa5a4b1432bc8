package ru.weldalix.metainfo.shared.dispatch2;

import java.util.ArrayList;
import java.util.List;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/** Ответ на {@link GetMetaClassesLiteAction}. */
@SuppressWarnings("serial")
public class GetMetaClassesLiteResponse extends SimpleResult<ArrayList<MetaClassLite>>
{
	/**
	 * Конструктор.
	 * 
	 * @param metaClasses список облегченных описаний метаклассов
	 */
	public GetMetaClassesLiteResponse(List<MetaClassLite> metaClasses)
	{
		// Converted to ArrayList because the SimpleResult type parameter is ArrayList, which GWT
		// serialization needs as a concrete type.
		super(CollectionUtils.asArrayList(metaClasses));
	}

	/**
	 * Конструктор для сериализации.
	 */
	protected GetMetaClassesLiteResponse()
	{ // конструктор для сериализации
		super();
	}

	/** Возвращает метаклассы. */
	public List<MetaClassLite> getMetaClasses()
	{
		// Returns the stored ArrayList itself, so changes by the caller alter this response.
		return get();
	}
}
