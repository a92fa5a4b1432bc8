/*
 * A basic callback that also records whether onStart has been called. onStart sets a started flag
 * and begins the base lifecycle, and reset(Throwable) clears the flag again. Subclasses read the
 * flag through isStarted and may change it directly with setStarted.
 */
package ru.weldalix.core.client.mvp;

import ru.weldalix.common.client.utils.OnStartCallback;

public class OnStartBasicCallback<T> extends BasicCallback<T> implements OnStartCallback<T>
{
    // ==================================================================================================================
    // VARIABLES
    // ==================================================================================================================

    private boolean started = false;
    
    // ==================================================================================================================
    // CONSTRUCTORS
    // ==================================================================================================================

    public OnStartBasicCallback()
    {
        super();
    }
    
    public OnStartBasicCallback(Display display)
    {
        super(display, true);
    }
    
    // ==================================================================================================================
    // GETTERS / SETTERS
    // ==================================================================================================================
    
    /**
     * осторожно, при переопределении нужно обязательно вызывать метод onStart родительского класса, или setStarted в
     * конкретном классе.
     */
    @Override
    public void onStart()
    {
        // The flag is set before startLifecycle, so anything that startLifecycle triggers and that
        // checks isStarted already sees true.
        setStarted(true);
        startLifecycle();
    }

    protected boolean isStarted()
    {
        return started;
    }
    
    @Override
    protected void reset(Throwable caught)
    {
        // The flag is cleared before the base reset. The callback then reads as not started, and a
        // later onStart can mark a new run.
        setStarted(false);
        super.reset(caught);
    }
    
    protected void setStarted(boolean started)
    {
        this.started = started;
    }
}
