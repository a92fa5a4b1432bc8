package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Используется для получения корневой подсистемы.
 */
public class GetCoreRootAction implements Action<GetDtObjectResponse>
{
	
}
