/*
 * Ties a widget's enabled state to a ready-state synchronization callback. Each notReady call
 * increments a shared counter and each ready call decrements it. The property is switched off or
 * on only when that counter call returns true. An error is handled as a ready call.
 */
package ru.weldalix.core.client.mvp;

import com.google.gwt.user.client.ui.HasEnabled;

import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.utils.SimpleCounter;

public class HasEnabledSynchronization extends HasReadyState.SynchronizationCallback
{
    // ==================================================================================================================
    // VARIABLES
    // ==================================================================================================================

    private final SimpleCounter lock = new SimpleCounter();
    /**
     * This is the target whose enabled flag is toggled; it is set once in the constructor.
     */
    private final HasEnabled hasEnabled;

    // ==================================================================================================================
    // CONSTRUCTOR
    // ==================================================================================================================

    public HasEnabledSynchronization(Object owner, HasEnabled property)
    {
        super(owner);
        hasEnabled = property;
    }

    // ==================================================================================================================
    // METHODS
    // ==================================================================================================================

    @Override
    public void error()
    {
        // Treating an error as ready keeps every notReady matched by a decrement; without this, a
        // failed operation could leave the property disabled.
        ready();
    }

    @Override
    public void notReady()
    {
        if (lock.inc())
        {
            hasEnabled.setEnabled(false);
        }
    }

    @Override
    public void ready()
    {
        if (lock.dec())
        {
            hasEnabled.setEnabled(true);
        }
    }
}
