/*
 * Stateless dispatch action; its type alone asks for a GetDtObjectListResponse.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

public class GetLogsListAction implements Action<GetDtObjectListResponse>
{
}
