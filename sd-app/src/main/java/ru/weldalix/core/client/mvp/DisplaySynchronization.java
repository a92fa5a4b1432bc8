/*
 * Mirrors a ready-state synchronization onto a Display: notReady starts processing, while ready
 * and error both stop it, error by delegating to ready.
 */
package ru.weldalix.core.client.mvp;

import ru.weldalix.core.shared.HasReadyState;

/**
 * Синхронизатор для {@link Display}.
 *
 */
public class DisplaySynchronization extends HasReadyState.SynchronizationCallback
{
    private final Display display;

    public DisplaySynchronization(Object owner, Display display)
    {
        super(owner);
        this.display = display;
    }

    @Override
    public void error()
    {
        ready();
    }

    @Override
    public void notReady()
    {
        display.startProcessing();
    }

    @Override
    public void ready()
    {
        display.stopProcessing();
    }
}
