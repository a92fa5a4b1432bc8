/*
 * Stateless dispatch action; its type alone asks for a GetInterfaceSettingsResult.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

public class GetInterfaceSettingsAction implements Action<GetInterfaceSettingsResult>
{
}
