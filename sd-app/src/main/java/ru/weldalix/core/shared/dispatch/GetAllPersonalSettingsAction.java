/*
 * Parameterless request whose reply is GetAllPersonalSettingsResponse with the themes.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

public class GetAllPersonalSettingsAction implements Action<GetAllPersonalSettingsResponse>
{

}
