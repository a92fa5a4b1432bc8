/*
 * Mirrors ready-state callbacks into a PageState as the strings "ready" and "notReady".
 */
package ru.weldalix.dynaform.client;

import ru.weldalix.core.client.utils.PageState;
import ru.weldalix.core.shared.HasReadyState;

public final class ContextStateSynchronization extends HasReadyState.SynchronizationCallback
{
    private final PageState state;

    public ContextStateSynchronization(Object object, PageState state)
    {
        super(object);
        this.state = state;
    }

    @Override
    public void error()
    {
        // An error is reported as ready, so the page state does not stay at notReady after a
        // failure.
        ready();
    }

    @Override
    public void notReady()
    {
        state.setState("notReady");
    }

    @Override
    public void ready()
    {
        state.setState("ready");
    }
}
