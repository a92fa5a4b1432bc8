/*
 * Drives periodic refresh of an admin content from a toolbar toggle button. The constructor builds
 * a timer command whose success callback fires RefreshContentEvent for the content, and for a
 * top-level content it subscribes to presenter-reveal and interrupt events and starts or stops the
 * timer from a localStorage key. execute toggles the timer and refreshes at once when turning it
 * on; the presenter's unbind stops it.
 */
package ru.weldalix.metainfoadmin.client.toolbar;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.storage.client.Storage;
import com.google.gwt.user.client.Command;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;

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
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.RefreshInterruptEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.RefreshInterruptEventHandler;

/**
 * Обработчик действия обновления содержимого в системе администрирования.
 *
 */
public class RefreshAdminActionExecutor implements AdminActionExecutor<RefreshToolbarAction>,		
    PresenterRevealedHandler, RefreshInterruptEventHandler
{
    private static final String REFRESH_KEY = ".refresh_";
    private static final String ADMIN_UUID = "admin";
    private static final String CONCURENT_POSTFIX = ".c";
    private final TimerCommand command;
    private final Storage storage;
    private final String refreshKey;
    private final SecurityHelper securityHelper;
    private final EventBus eventBus;
    /**
     * Set by RefreshInterruptEvent; while true, timer ticks skip the refresh but the timer keeps
     * running.
     */
    private boolean interrupted = false;
    protected final ActionToolContext context;

    @Inject
    public RefreshAdminActionExecutor(@Assisted ActionToolContext context,
            CommandFactory.CommandProvider<TimerCommandImpl, CommandParam<Void, Void>> provider,
            @Named("localStorage") Provider<Storage> storageProvider, SecurityHelper securityHelper)
    {
        this.securityHelper = securityHelper;
        this.context = context;
        storage = storageProvider.get();
        eventBus = context.getParentContext().getEventBus();
        final Content content = context.getParentContent();
        command = provider.create(new CommandParam<Void, Void>(null, new ErrorHandlerCallback<Void>(
                context.getParentContext())
        {
            @Override
            protected void handleSuccess(Void value)
            {
                // A tick while the toolbar presenter is hidden stops the timer instead of
                // refreshing a content nobody sees.
                if(context.getActionToolPresenter().isRevealed())
                {
                    if(interrupted)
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
        // Admins share the key "admin" whatever their UUID, and concurrent-licence users get a
        // ".c" suffix; for example, content "c1", non-admin user "u7", concurrent licence gives
        // "c1.refresh_u7.c".
        String identification = securityHelper.getCurrentUser().isAdmin() ? ADMIN_UUID : securityHelper
                .getCurrentUser().getUUID();
        refreshKey = content.getUuid() + REFRESH_KEY + identification
                + (securityHelper.getCurrentUser().isConcurrentLicenced() ? CONCURENT_POSTFIX : "");
        // Nested contents get no handlers and no timer start, and execute returns early for them
        // too, so only top-level contents auto-refresh.
        if(context.getParentContent().getParent() != null)
        {
            return;
        }
        eventBus.addHandler(PresenterRevealedEvent.getType(), this);
        eventBus.addHandler(RefreshInterruptEvent.getType(), this);
        activationTimerComand();
    }
    
    @Override
    public void execute(Collection<DtObject> objects)
    {
        if(context.getParentContent().getParent() != null)
        {
            return;
        }
        
        // Toggle: a running timer is stopped; otherwise it starts and a refresh is fired now
        // rather than waiting for the first tick.
        if(command.isExecuted())
        {
            command.stopExecution();
        }
        else
        {
            command.execute();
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
        activationTimerComand();
    }
    
    private void activationTimerComand()
    {
        Display display = context.getActionToolPresenter().getDisplay();
        CurrentUser user = securityHelper.getCurrentUser();
        if(display instanceof IPushableButton)
        {
            String value = storage.getItem(refreshKey);
            // With no stored value, a concurrent-licence user starts with the timer off and others
            // with it on; with a stored value, only concurrent-licence users are started and
            // others are left as they are.
            if(StringUtilities.isEmpty(value))
            {
                if(user.isConcurrentLicenced())
                {
                    command.stopExecution();
                    ((IPushableButton)display).setState(false);
                }
                else
                {
                    excuteCommand((IPushableButton)display);
                }
            }
            else
            {
                if(user.isConcurrentLicenced())
                {
                    excuteCommand((IPushableButton)display);
                }
            }
        }
        // Registered on every activation, including each presenter reveal, so leaving the
        // presenter stops the timer.
        addStopTimerCommand(context);
    }
    
    private void addStopTimerCommand(ActionToolContext context)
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
    
    private void excuteCommand(IPushableButton display)
    {
        command.execute();
        display.setState(true);
    }
}
