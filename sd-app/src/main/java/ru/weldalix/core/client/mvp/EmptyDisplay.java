/*
 * A display that does nothing, shared through a single static instance that get() returns. It has
 * no widget, and it ignores destroy and both processing calls, so any code that needs some display
 * can use it.
 */
package ru.weldalix.core.client.mvp;

import com.google.gwt.user.client.ui.Widget;

public class EmptyDisplay implements Display
{
    // ==================================================================================================================
    // STATIC
    // ==================================================================================================================

    public static final EmptyDisplay INSTANCE = new EmptyDisplay();

    public static EmptyDisplay get()
    {
        // Each call returns the same object, so all callers share one display.
        return INSTANCE;
    }

    // ==================================================================================================================
    // CONSTRUCTOR
    // ==================================================================================================================

    protected EmptyDisplay()
    {
        // The constructor is protected, so outside the package only subclasses can create one;
        // other code uses INSTANCE or get().
        super();
    }

    @Override
    public Widget asWidget()
    {
        // Callers receive null rather than a widget.
        return null;
    }

    @Override
    public void destroy()
    {
        // do nothing
    }

    @Override
    public void startProcessing()
    {
        // do nothing
    }

    @Override
    public void stopProcessing()
    {
        // do nothing
    }

}
