/*
 * GWT event that carries a command string to PresenterCommandHandler listeners. When one is fired
 * on an event bus, onPresenterCommand is called on each handler registered under getType(). Every
 * Presenter is such a handler, so presenters can receive these commands. PresenterCommandCode
 * collects the named string values refresh, close and redraw. The constructor accepts any string,
 * so these values are a convention and not a restriction.
 */
package ru.weldalix.core.client.mvp;

import com.google.gwt.event.shared.GwtEvent;

public class PresenterCommandEvent extends GwtEvent<PresenterCommandHandler>
{
    // ==================================================================================================================
    // CLASSES
    // ==================================================================================================================

    public interface PresenterCommandCode
    {
        /**
         * These are plain strings, so handlers must compare the command's content, for example
         * with equals, and not use ==.
         */
        String REFRESH = "refresh";
        String CLOSE = "close";
        String REDRAW = "redraw";
    }

    // ==================================================================================================================
    // CONSTANTS
    // ==================================================================================================================

    private static final Type<PresenterCommandHandler> TYPE =
        new Type<PresenterCommandHandler>();

    // ==================================================================================================================
    // STATIC
    // ==================================================================================================================

    public static GwtEvent.Type<PresenterCommandHandler> getType()
    {
        // The single TYPE object is the key that the bus uses to match fired events to registered
        // handlers. Handlers added under getType() receive every event of this class.
        return TYPE;
    }

    // ==================================================================================================================
    // VARIABLES
    // ==================================================================================================================

    private final String command;

    // ==================================================================================================================
    // CONSTRUCTOR
    // ==================================================================================================================

    public PresenterCommandEvent(String command)
    {
        // The command is stored unchanged; null or unlisted values pass through to the handlers.
        this.command = command;
    }

    // ==================================================================================================================
    // METHODS
    // ==================================================================================================================

    @Override
    public GwtEvent.Type<PresenterCommandHandler> getAssociatedType()
    {
        // The same static TYPE as getType(), so registration and firing use one key.
        return TYPE;
    }

    @Override
    protected void dispatch(PresenterCommandHandler handler)
    {
        // The handler receives only the command string, not the event object.
        handler.onPresenterCommand(command);
    }
}
