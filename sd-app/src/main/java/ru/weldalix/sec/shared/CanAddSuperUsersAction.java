/*
 * Dispatch action with no fields whose result is a single Boolean wrapped in SimpleResult.
 */
package ru.weldalix.sec.shared;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;

public class CanAddSuperUsersAction implements Action<SimpleResult<Boolean>>
{
}
