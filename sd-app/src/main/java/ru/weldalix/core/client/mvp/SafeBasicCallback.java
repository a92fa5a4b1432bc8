/*
 * Behaves exactly like BasicCallback, except that useSafetySTOutHandler returns true, which turns
 * on whatever the base class ties to that flag.
 */
package ru.weldalix.core.client.mvp;

public class SafeBasicCallback<T> extends BasicCallback<T>
{
    // ==================================================================================================================
    // CONSTRUCTOR
    // ==================================================================================================================

    public SafeBasicCallback()
    {
        super();
    }

    public SafeBasicCallback(Display display)
    {
        super(display);
    }

    @Override
    protected boolean useSafetySTOutHandler()
    {
        return true;
    }
}
