/*
 * Request naming a client by UUID; the reply wraps a set of ClassFqn values in SimpleResult.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.HashSet;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Получаем классы обращений с выбранным заказчиком
 */
public class GetCasesWithClientAgsAction implements Action<SimpleResult<HashSet<ClassFqn>>>
{

	/**
	 * May be null, as both the constructor and the getter are annotated to allow it, so handlers
	 * must check before use.
	 */
	@CheckForNull
	private String clientUUID;

	public GetCasesWithClientAgsAction(@Nullable String clientUUID)
	{
		this.clientUUID = clientUUID;
	}

	@SuppressWarnings("unused")
	protected GetCasesWithClientAgsAction()
	{
	}

	@CheckForNull
	public String getClientUUID()
	{
		return clientUUID;
	}

}
