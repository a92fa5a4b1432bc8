/*
 * Behaves exactly like OnStartBasicCallback, including the started flag, except that
 * useSafetySTOutHandler returns true, which turns on the base-class behaviour tied to it.
 */
package ru.weldalix.core.client.mvp;

public class SafeOnStartBasicCallback<T> extends OnStartBasicCallback<T>
{
    // ==================================================================================================================
    // CONSTRUCTOR
    // ==================================================================================================================

    public SafeOnStartBasicCallback()
    {
        super();
    }
    public SafeOnStartBasicCallback(Display display)
    {
        super(display);
    }    


    @Override
    protected boolean useSafetySTOutHandler()
    {
        return true;
    }
}
