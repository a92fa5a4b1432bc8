/*
 * Presenter for a tab that loads its real presenter only when the tab is first revealed. The first
 * onReveal calls initDelegate, which fetches the presenter asynchronously, passes it through
 * presenterInitializer and places its display in the TabProxyDisplay. After that, hide, reveal,
 * refresh, bind, unbind and permission updates are forwarded to the loaded presenter. Until it
 * arrives, these calls are skipped. An optional ReadyState is marked not ready when loading starts
 * and ready when it succeeds.
 */
package ru.weldalix.core.client.mvp;

import com.google.common.base.Function;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.inject.client.AsyncProvider;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.client.events.UpdatePermissionsEvent;
import ru.weldalix.core.client.events.UpdatePermissionsHandler;
import ru.weldalix.core.shared.utils.ReadyState;

public class TabProxyPresenter extends BasicPresenter<TabProxyDisplay> implements UpdatePermissionsHandler
{
    // ==================================================================================================================
    // VARIABLES
    // ==================================================================================================================

    private final AsyncProvider<? extends Presenter> provider;
    /**
     * It is applied to the loaded presenter, and its return value, not the loaded instance,
     * becomes the delegate.
     */
    private final Function<Presenter, Presenter> presenterInitializer;
    /**
     * It is null when built with the four-argument constructor; every use is guarded by a null
     * check.
     */
    @CheckForNull
    private final ReadyState readyState;
    /**
     * It stays null until the provider succeeds, and every forwarding method checks it.
     */
    private Presenter delegate;
    /**
     * It is set when loading starts, so a reveal during the wait, or after a failed load, does not
     * start another request.
     */
    private boolean inited = false;

    // ==================================================================================================================
    // CONSTRUCTOR
    // ==================================================================================================================

    @AssistedInject
    public TabProxyPresenter(
            @Assisted AsyncProvider<? extends Presenter> provider,
            @Assisted Function<Presenter, Presenter> presenterInitializer,
            @Nullable @Assisted ReadyState readyState,
            TabProxyDisplay display,
            EventBus eventBus)
    {
        super(display, eventBus);
        this.provider = provider;
        this.presenterInitializer = presenterInitializer;
        this.readyState = readyState;
    }

    @AssistedInject
    public TabProxyPresenter(
            @Assisted AsyncProvider<? extends Presenter> provider,
            @Assisted Function<Presenter, Presenter> presenterInitializer,
            TabProxyDisplay display,
            EventBus eventBus)
    {
        // Builds the presenter without a ReadyState.
        this(provider, presenterInitializer, null, display, eventBus);
    }
    
    // ==================================================================================================================
    // GWT OVERRIDE
    // ==================================================================================================================

    /**
     * При скрытии вкладки скрывается View делегирующего Presenter:<br/>
     * {@link Presenter#hideDisplay()}.
     */
    @Override
    public void onHide()
    {
        // Before the delegate exists, hiding the tab does nothing.
        if (null != delegate)
            delegate.hideDisplay();
    }

    @Override
    public void onReveal()
    {
        // If a delegate is loaded, it is revealed. If none has been requested, loading starts. If
        // a request is pending or has failed, nothing happens.
        if (null != delegate)
            delegate.revealDisplay();
        else if (!inited)
            initDelegate();
    }
    

    @Override
    public void onUpdatePermissions(UpdatePermissionsEvent event)
    {
        // The event is forwarded only when the loaded presenter handles permission updates. Events
        // arriving before the load are dropped and not replayed.
        if (delegate instanceof UpdatePermissionsHandler)
            ((UpdatePermissionsHandler)delegate).onUpdatePermissions(event);
    }
    
    @Override
    public void refreshDisplay()
    {
        if (null != delegate)
            delegate.refreshDisplay();
    }

    protected void initDelegate()
    {
        // The flag is set before the request starts, so a reveal that happens while loading is
        // pending does not start a second load.
        inited = true;

        // On failure, only BasicCallback's own handling runs; the ready() call below is reached
        // only on success.
        if (null != readyState)
            readyState.notReady();

        provider.get(new BasicCallback<Presenter>()
        {
            // This suppresses the FindBugs warning that the result of presenterInitializer.apply
            // may be null and is dereferenced.
            @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_NULL_ON_SOME_PATH_FROM_RETURN_VALUE")
            @Override
            public void handleSuccess(Presenter result)
            {
                delegate = presenterInitializer.apply(result);

                // The display is inserted into the tab's panel before the delegate is bound or
                // revealed.
                getDisplay().setDelagate(delegate.getDisplay());

                // Loading can finish after this proxy was bound or revealed, when onBind and
                // onReveal found no delegate. The delegate is therefore brought to the same state
                // here. If the proxy is not bound yet, a later onBind binds it.
                if (isBound())
                {
                    delegate.bind();

                    // The delegate is revealed only after it is bound, following the usual
                    // bind-then-reveal order.
                    if (isRevealed())
                        delegate.revealDisplay();
                }

                // Ready is signalled last, once the delegate is in place and in the proxy's state.
                if (null != readyState)
                    readyState.ready();
            }
        });
    }

    // ==================================================================================================================
    // DISPLAY OVERRIDE
    // ==================================================================================================================

    @Override
    protected void onBind()
    {
        // Before loading, this binds only the proxy; the delegate is bound when it arrives, if the
        // proxy is bound then.
        if (null != delegate)
            delegate.bind();
    }

    @Override
    protected void onUnbind()
    {
        // Unbinding before the load completes has nothing to forward. A delegate that arrives
        // later is bound only if isBound() reports true at that time.
        if (null != delegate)
            delegate.unbind();
    }
}
