package ru.weldalix.core.shared.dispatch;

import com.google.common.collect.Lists;

import javax.annotation.Nullable;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Ответ на {@link GetDtObjectAction} содержащий значение у соответствующего объекта
 */
public class GetDtObjectResponse extends GetDtObjectsResponse
{
	public GetDtObjectResponse()
	{
		// gwt serialization
	}

	public GetDtObjectResponse(@Nullable DtObject obj)
	{
		// A null object is still wrapped in a one-element list, so getObj returns null rather than
		// failing.
		super(Lists.newArrayList(obj));
	}

	/**
	 * Возвращает единственный объект
	 */
	public DtObject getObj()
	{
		// Throws if the list is empty, which happens after the no-argument constructor when the
		// base class starts with an empty list.
		return getObjects().iterator().next();
	}
}
