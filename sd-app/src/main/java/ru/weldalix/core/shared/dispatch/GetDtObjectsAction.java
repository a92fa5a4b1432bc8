/*
 * Request for several objects by UUID, reusing the uuids and properties fields of
 * AbstractGetDtObjectsAction.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.Collection;

import ru.weldalix.core.shared.criteria.DtoProperties;

/**
 * Действие для получения данных нескольких объектов
 */
public class GetDtObjectsAction extends AbstractGetDtObjectsAction<GetDtObjectsResponse>
{

	public GetDtObjectsAction()
	{
		//
	}

	public GetDtObjectsAction(Collection<String> uuids)
	{
		// Stored by reference, unlike GetDtObjectAction, which wraps its single UUID in a new
		// list.
		this.uuids = uuids;
	}

	/**
	 * Устанавливает простые свойства
	 */
	public GetDtObjectsAction setProperties(DtoProperties properties)
	{
		this.properties = properties;
		return this;
	}
}
