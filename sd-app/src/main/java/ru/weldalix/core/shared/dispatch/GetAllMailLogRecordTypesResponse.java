package ru.weldalix.core.shared.dispatch;

import java.util.ArrayList;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.shared.dto.SimpleDtObject;

/**
 * Ответ {@link GetAllMailLogRecordTypesAction} с коллекцией SimpleDtObject'ов для типов записей лога почты
 */
public class GetAllMailLogRecordTypesResponse implements Result
{
	/**
	 * This field is public, and getTypes returns the same list, so callers can change the
	 * response's contents.
	 */
	public ArrayList<SimpleDtObject> types;

	@SuppressWarnings("unused")
	public GetAllMailLogRecordTypesResponse()
	{
		// used by gwt
	}

	public GetAllMailLogRecordTypesResponse(ArrayList<SimpleDtObject> types)
	{
		this.types = types;
	}

	public ArrayList<SimpleDtObject> getTypes()
	{
		return types;
	}
}
