/*
 * An anchor widget holds several tool images and, when activated, runs a stored command with a
 * stored parameter. The constructor applies the styles, places each image's element inside the
 * anchor and subscribes the element to click and mouse-up events. onBrowserEvent then chooses
 * which of those two events runs the command, based on the button flag. The command and parameter
 * are set separately and read only when the widget is activated. startProcessing and
 * stopProcessing toggle the enabled state that onClick checks.
 */
package ru.weldalix.core.client.content.toolbar.display;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Anchor;

import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;

/**
 * Стандартная реализация MultiImageToolDisplay.
 *
 * @param <T> - тип параметра ClickHandler.
 */
public class MultiImageToolDisplayImpl<T> extends Anchor
        implements MultiImageToolDisplay<T>
{
    /** Команда, которая выполняется при клике. */
    private ClosureCommand<T> command;
    /** Параметр, передаваемый команде при клике. */
    @CheckForNull
    private T param;
    /** Иконки инструмента. */
    private final Map<String, ImageToolDisplay> images;
    /** Кнопка или нет */
    private boolean isButton = false;

    /**
     * Конструктор.
     */
    public MultiImageToolDisplayImpl(String[] styles, Map<String, ImageToolDisplay> images)
    {
        super();
        for(String style : styles)
            addStyleName(style);

        // The map is stored as passed, not copied, so getImageTools and onEnsureDebugId work on
        // the caller's instance.
        this.images = images;

        // Images are appended in the map's iteration order, so their on-screen order depends on
        // the Map implementation the caller supplies.
        for(ImageToolDisplay image : images.values())
        {
            getElement().appendChild(image.asWidget().getElement());
        }

        // Both events are sunk so that onBrowserEvent receives them; which one actually runs the
        // command is decided there.
        DOM.sinkEvents(getElement(), Event.ONCLICK | Event.ONMOUSEUP);
    }

    public MultiImageToolDisplayImpl(String[] styles, Map<String, ImageToolDisplay> images, boolean isButton)
    {
        this(styles, images);
        // The flag can be set after the delegating constructor has sunk events because it is read
        // only when an event arrives.
        this.isButton = isButton;
    }

    /** @see ru.weldalix.core.client.mvp.Display#destroy() */
    @Override
    public void destroy()
    {
        removeFromParent();
    }

    /** @see CommandContainer#getCommand() */
    @Override
    public ClosureCommand<T> getCommand()
    {
        return command;
    }

    @Override
    public Map<String, ImageToolDisplay> getImageTools()
    {
        return images;
    }

    /** @see CommandContainer#getParam() */
    @Override
    @CheckForNull
    public T getParam()
    {
        return param;
    }

    /**
     * Кнопка ли или нет.
     */
    public boolean isButton()
    {
        return isButton;
    }

    /**
     * Кнопка срабатывает при отпускании мыши, остальные инструменты - при клике.
     */
    @Override
    public void onBrowserEvent(Event event)
    {
        // With isButton true, a click is ignored here and mouse-up runs the command; with false,
        // it is the reverse, so one press triggers the command once.
        if((DOM.eventGetType(event) == Event.ONCLICK && !isButton())
                || (DOM.eventGetType(event) == Event.ONMOUSEUP && isButton()))
        {
            // The stored parameter is passed, not anything taken from the event.
            onClick(param);
        }
        // The superclass still sees every event, so regular handlers attached to the anchor keep
        // working.
        super.onBrowserEvent(event);
    }

    /** @see CommandedTool.ClickHandler#onClick(T) */
    @Override
    public void onClick(@Nullable T obj)
    {
        // A disabled widget (see startProcessing) or an unset command makes activation a no-op.
        if(isEnabled() && (command != null))
            command.execute(obj);
    }

    /** @see CommandContainer#setCommand(ClosureCommand) */
    @Override
    public void setCommand(ClosureCommand<T> command)
    {
        this.command = command;
    }

    /** @see CommandContainer#setParam(Object) */
    @Override
    public void setParam(@Nullable T param)
    {
        this.param = param;
    }

    @Override
    public void startProcessing()
    {
        // Disabling the widget is what makes onClick ignore activations while processing is in
        // progress.
        setEnabled(false);
    }

    @Override
    public void stopProcessing()
    {
        setEnabled(true);
    }

    @Override
    protected void onEnsureDebugId(String baseID)
    {
        // Each image gets a debug id built from the base id and its map key; the superclass is not
        // called, so only the images receive ids here.
        for(Map.Entry<String, ImageToolDisplay> entry : images.entrySet())
            DebugIdBuilder.ensureDebugId(entry.getValue(), baseID, entry.getKey());
    }
}
