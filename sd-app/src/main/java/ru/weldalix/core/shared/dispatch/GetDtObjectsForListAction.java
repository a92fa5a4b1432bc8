/*
 * List request that adds no fields or behaviour to GetDtObjectListAction: each constructor
 * forwards its arguments to the matching superclass one, so only the class itself differs, which
 * lets the dispatcher route it to its own handler by action type.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.Nullable;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.criteria.DtoCriteria;

public class GetDtObjectsForListAction extends GetDtObjectListAction implements Action<GetDtObjectListResponse>
{

	public GetDtObjectsForListAction(DtoCriteria dtoCriteria)
	{
		super(dtoCriteria);
	}

	public GetDtObjectsForListAction(DtoCriteria dtoCriteria, @Nullable Collection<String> permissions)
	{
		super(dtoCriteria, permissions);
	}

	public GetDtObjectsForListAction(DtoCriteria dtoCriteria, @Nullable Collection<String> permissions,
			ArrayList<String> mappingContexStraregies)
	{
		super(dtoCriteria, permissions, mappingContexStraregies);
	}

	/**
	 * Protected no-argument constructor for serialization, mirroring the one in the superclass.
	 */
	@SuppressWarnings("unused")
	protected GetDtObjectsForListAction()
	{
	}
}
