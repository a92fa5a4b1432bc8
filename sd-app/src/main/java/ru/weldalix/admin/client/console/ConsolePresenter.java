/*
 * Presenter for the console admin tab. On bind, it titles the tab, then registers the script
 * presenter and the log container presenter as children and stacks their views in the tab's main
 * panel. Place init and refreshDisplay do nothing. mayStop returns null.
 */
package ru.weldalix.admin.client.console;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.admin.client.AdminMessages;
import ru.weldalix.admin.client.console.log.LogContainerPresenter;
import ru.weldalix.admin.client.console.script.ConsoleScriptPresenter;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.metainfoadmin.client.BaseAdminTabPresenter;

public class ConsolePresenter extends BaseAdminTabPresenter<ConsoleDisplay>
        implements ActivityPresenter<ConsolePlace>
{
    @Inject
    private AdminMessages adminMessages;
    @Inject
    private ConsoleScriptPresenter scriptPresenter;
    @Inject
    private LogContainerPresenter logsPresenter;

    @Inject
    public ConsolePresenter(ConsoleDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void init(ConsolePlace place)
    {
    }

    @Override
    public String mayStop()
    {
        return null;
    }

    @Override
    public void refreshDisplay()
    {
    }

    @Override
    protected void onBind()
    {
        // The parent binding runs first, so the display and event wiring already exist when
        // children are attached.
        super.onBind();
        display.setTitle(adminMessages.console());
        // The order of the adds sets the on-screen order: script panel first, log panel below it.
        registerChildPresenter(scriptPresenter);
        display.getMainPanel().add(scriptPresenter.getDisplay());
        registerChildPresenter(logsPresenter);
        display.getMainPanel().add(logsPresenter.getDisplay());
    }
}
