/*
 * Callback that, when its request succeeds, fires a PresenterCommandEvent with a fixed command
 * string on the given event bus and then hides an optional dialog. It does not override failure,
 * so BasicCallback handles failure unchanged. A typical command is one of the PresenterCommandCode
 * values, for example refresh after a save.
 */
package ru.weldalix.core.client.mvp;

import com.google.gwt.event.shared.EventBus;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.client.common.Dialog;

public class PresenterCommandCallback<T> extends BasicCallback<T>
{
    // ==================================================================================================================
    // VARIABLES
    // ==================================================================================================================
    private final String command;
    private final EventBus presenterEventBus;
    /**
     * The dialog is null when the callback is built with the three-argument constructor; success
     * then only fires the event.
     */
    @CheckForNull
    private final Dialog dialog;

    // ==================================================================================================================
    // CONSTRUCTORS
    // ==================================================================================================================

    public PresenterCommandCallback(Display display, String command, EventBus presenterEventBus)
    {
        this(display, command, presenterEventBus, null);
    }

    public PresenterCommandCallback(Display display, String command, EventBus presenterEventBus, @Nullable Dialog dialog)
    {
        // Only the display goes to the base callback; the command, bus and dialog are used in
        // handleSuccess.
        super(display);
        this.command = command;
        this.presenterEventBus = presenterEventBus;

        this.dialog = dialog;
    }

    // ==================================================================================================================
    // METHODS
    // ==================================================================================================================

    @Override
    protected void handleSuccess(T result)
    {
        // Handlers are called through the bus before hide() runs. With a synchronous bus such as
        // SimpleEventBus, they run while the dialog is still shown.
        presenterEventBus.fireEvent(new PresenterCommandEvent(command));
        if (dialog != null)
        {
            dialog.hide();
        }
    }
}
