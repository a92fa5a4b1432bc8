/*
 * List reply holding the found objects, the count fields kept by GetDtObjectListResponseBase, and
 * optionally a selected value.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.ArrayList;
import java.util.List;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SelectedValueDtObject;

/**
 * Ответ на {@link GetDtObjectListAction}
 */
public class GetDtObjectListResponse extends GetDtObjectListResponseBase
{
	private ArrayList<DtObject> objects;
	private SelectedValueDtObject selectedValue;

	public GetDtObjectListResponse(List<DtObject> objects, int allCount, boolean allCountExact, int nextCheckCount)
	{
		super(allCount, allCountExact, nextCheckCount);
		// Converts the given list to an ArrayList through CollectionUtils before storing it.
		this.objects = CollectionUtils.asArrayList(objects);
	}

	public GetDtObjectListResponse(List<DtObject> objects, int allCount, boolean allCountExact, int nextCheckCount,
			SelectedValueDtObject filteredValue)
	{
		this(objects, allCount, allCountExact, nextCheckCount);
		// Chains to the four-argument constructor first, then adds the selected value; that
		// shorter constructor leaves it null.
		selectedValue = filteredValue;
	}

	@SuppressWarnings("unused")
	protected GetDtObjectListResponse()
	{
	}

	public List<DtObject> getObjects()
	{
		// Returns the stored list itself, so a caller's edits change this response.
		return objects;
	}

	/**
	 * Возвращает выбранное значение
	 */
	public SelectedValueDtObject getSelectedValues()
	{
		return this.selectedValue;
	}
}
