/*
 * Request for list export information, holding the DtoCriteria that selects the list.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.criteria.DtoCriteria;

/**
 * Запрос на получение информации об экспорте списка
 */
public class GetAdvlistExportInfoAction implements Action<AdvlistExportInfoResponse>
{
	private DtoCriteria criteria;

	public GetAdvlistExportInfoAction(DtoCriteria dtoCriteria)
	{
		criteria = dtoCriteria;
	}

	@SuppressWarnings("unused")
	protected GetAdvlistExportInfoAction()
	{

	}

	/**
	 * Returns null if the action was built by the protected no-argument constructor.
	 */
	public DtoCriteria getDtoCriteria()
	{
		return criteria;
	}
}
