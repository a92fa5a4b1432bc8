/*
 * Parameterless request whose result wraps the whole NavigationSettings object.
 */
package ru.weldalix.core.shared.navigationsettings.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;

public class GetNavigationSettingsAction implements Action<SimpleResult<NavigationSettings>>
{
    
}
