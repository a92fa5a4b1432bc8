/*
 * Drives a toolbar toggle button that refreshes its parent content on a timer, and keeps the
 * on/off choice per content and user in browser local storage. The constructor subscribes to
 * presenter-revealed and refresh-interrupt events on the parent context's event bus. It also
 * builds the timer command, whose success callback fires RefreshContentEvent, and computes the
 * storage key. activationTimerComand sets the timer and button state from the stored entry,
 * execute toggles them on a click and records the new state, and an unbind command stops the
 * timer. The interrupted flag suppresses timer refreshes without stopping the timer.
 */
package ru.weldalix.dynaform.client.toolbar.single.refresh;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.storage.client.Storage;
import com.google.gwt.user.client.Command;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.CurrentUser;
import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.lasting.TimerCommand;
import ru.weldalix.core.client.common.command.lasting.TimerCommandImpl;
import ru.weldalix.core.client.content.ErrorHandlerCallback;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.mvp.PresenterRevealedEvent;
import ru.weldalix.core.client.mvp.PresenterRevealedHandler;
import ru.weldalix.core.client.widgets.buttons.IPushableButton;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.toolbar.executors.ActionExecutorImpl;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.RefreshInterruptEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.RefreshInterruptEventHandler;

/**
 * Исполняемый обработчик кнопки обновления списка
 *
 *
 */
public class RefreshActionExecutor extends ActionExecutorImpl<ToolBarActionRefresh>
        implements PresenterRevealedHandler, RefreshInterruptEventHandler
{
    /**
     * Separator inside the storage key, which has the form content UUID, this separator, the user
     * part, and an optional concurrent postfix.
     */
    private static final String REFRESH_KEY = ".refresh_";
    /**
     * Used in the key instead of the user UUID for admins, so all admins share one stored entry
     * per content.
     */
    private static final String ADMIN_UUID = "admin";
    /**
     * Appended for concurrent-licence users, whose entry means the opposite of a non-concurrent
     * entry, as setStorageKey explains.
     */
    private static final String CONCURENT_POSTFIX = ".c";
    private final TimerCommand command;
    private final Storage storage;
    private final String refreshKey;
    private final SecurityHelper securityHelper;
    private final EventBus eventBus;
    /**
     * Set by onInterrupt; while true, timer ticks skip the refresh but the timer keeps running.
     */
    private boolean interrupted = false;

    /**
     * @param context контекст выполнения кнопки
     */
    @Inject
    public RefreshActionExecutor(@Assisted final ActionToolContext context,
        CommandFactory.CommandProvider<TimerCommandImpl, CommandParam<Void, Void>> provider,
        @Named("localStorage") Provider<Storage> storageProvider, SecurityHelper securityHelper)
    {
        super(context);
        storage = storageProvider.get();
        eventBus = context.getParentContext().getEventBus();
        eventBus.addHandler(PresenterRevealedEvent.getType(), this);
        eventBus.addHandler(RefreshInterruptEvent.getType(), this);
        final Content content = context.getParentContent();
        command = provider.create(new CommandParam<Void, Void>(null, new ErrorHandlerCallback<Void>(
            context.getParentContext())
        {
            @Override
            protected void handleSuccess(Void value)
            {
                // A tick while the button's presenter is hidden stops the timer; the next reveal
                // event runs activationTimerComand, which may start it again.
                if (context.getActionToolPresenter().isRevealed())
                {
                    if (interrupted)
                    {
                        return;
                    }
                    eventBus.fireEvent(new RefreshContentEvent(content));
                }
                else
                {
                    command.stopExecution();
                }
            }
        }));
        String identification = securityHelper.getCurrentUser().isAdmin()
            ? ADMIN_UUID
            : securityHelper.getCurrentUser().getUUID();
        // Example: content UUID "c1", non-admin user "u7" with a concurrent licence gives
        // "c1.refresh_u7.c".
        refreshKey = content.getUuid() + REFRESH_KEY + identification
                     + (securityHelper.getCurrentUser().isConcurrentLicenced() ? CONCURENT_POSTFIX : "");
        // Must be assigned before activationTimerComand below, which reads this field.
        this.securityHelper = securityHelper;
        // With no presenter yet, the timer is not set up here; a later reveal event does it.
        if (context.getActionToolPresenter() == null)
        {
            return;
        }
        activationTimerComand();
    }

    /**
     * The stored entry is read as follows. Empty plus concurrent licence: stop the timer and
     * release the button. Empty plus non-concurrent: start the timer and press the button. Present
     * plus concurrent: start. Present plus non-concurrent: leave the state as it is. Displays that
     * are not IPushableButton skip this.
     */
    public void activationTimerComand()
    {
        Display display = context.getActionToolPresenter().getDisplay();
        CurrentUser user = securityHelper.getCurrentUser();
        if (display instanceof IPushableButton)
        {
            String value = storage.getItem(refreshKey);
            if (StringUtilities.isEmpty(value))
            {
                if (user.isConcurrentLicenced())
                {
                    command.stopExecution();
                    ((IPushableButton) display).setState(false);
                }
                else
                {
                    excuteCommand(((IPushableButton) display));
                }
            }
            else
            {
                if (user.isConcurrentLicenced())
                {
                    excuteCommand(((IPushableButton) display));
                }
            }
        }
        // Ties stopping the timer to the presenter's unbind.
        addStopTimerCommand(context);
    }

    public void addStopTimerCommand(ActionToolContext context)
    {
        context.getActionToolPresenter().addUnbindCommand(new Command()
        {
            @Override
            public void execute()
            {
                command.stopExecution();
            }
        });
    }

    @Override
    public void execute(Set<DtObject> objects)
    {
        // The key is written from the state before the toggle. Example: a non-concurrent user with
        // the timer running gives false ^ true, so "f" is stored and the timer stops. A concurrent
        // user with the timer stopped gives true ^ false, so "f" is stored and the timer starts.
        setStorageKey(command.isExecuted());
        if (command.isExecuted())
        {
            command.stopExecution();
        }
        else
        {
            command.execute();
            // Refreshes at once on switch-on instead of waiting for the first tick.
            eventBus.fireEvent(new RefreshContentEvent(context.getParentContent()));
        }
    }

    @Override
    public void onInterrupt(RefreshInterruptEvent event)
    {
        interrupted = event.isInterrupt();
    }

    @Override
    public void onPresenterRevealed(PresenterRevealedEvent event)
    {
        // Applies the stored state again each time a presenter on this bus is revealed.
        activationTimerComand();
    }

    private void excuteCommand(IPushableButton display)
    {
        command.execute();
        display.setState(true);
    }

    private void setStorageKey(boolean executed)
    {
        CurrentUser user = securityHelper.getCurrentUser();
        // запись хранит отличие от состояния по умолчанию: для неконкурентной лицензии -
        // выключенный таймер, для конкурентной - включенный
        if (user.isConcurrentLicenced() ^ executed)
        {
            // Only the entry's presence matters, since activationTimerComand checks it for
            // emptiness alone.
            storage.setItem(this.refreshKey, "f");
        }
        else
        {
            storage.removeItem(this.refreshKey);
        }
    }
}
