/*
 * Display for the escalation admin screen: it adds nothing to the admin tab display and passes the
 * injected navigation line and compact titled tab panel to its superclass.
 */
package ru.weldalix.metainfoadmin.client.escalation;

import javax.inject.Inject;

import ru.weldalix.core.client.content.tabbar.TitledCompactTabDisplayImpl;
import ru.weldalix.core.client.widgets.NavigationLineWidget;
import ru.weldalix.metainfoadmin.client.AdminTabDisplayImpl;

public class EscalationDisplayImpl extends AdminTabDisplayImpl implements EscalationDisplay
{
    @Inject
    public EscalationDisplayImpl(NavigationLineWidget navigationLine, TitledCompactTabDisplayImpl tabPanel)
    {
        super(navigationLine, tabPanel);
    }
}
