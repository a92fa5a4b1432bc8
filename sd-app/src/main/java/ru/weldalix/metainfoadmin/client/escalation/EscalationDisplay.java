/*
 * Display contract for the escalation admin screen, combining the basic display and admin-tab
 * behaviour.
 */
package ru.weldalix.metainfoadmin.client.escalation;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;

public interface EscalationDisplay extends Display, AdminTabDisplay
{
}
