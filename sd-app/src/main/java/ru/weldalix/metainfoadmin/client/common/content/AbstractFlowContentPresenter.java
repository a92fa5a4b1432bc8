/*
 * Base presenter for flow content blocks in the admin layout editor. On bind it listens on the
 * UIContext event bus: it refreshes the display when the context changes, and adds the edit tool
 * and updates panel visibility when editability changes. It then creates the move, edit and delete
 * tool icons through the CommandFactory and sets the initial visibility. directionsMenu mirrors
 * the move directions shown on the display. commandImages records each created tool icon by
 * command code, so the edit tool is not created twice. The context is cast to UIContext
 * throughout, so it must be one.
 */
package ru.weldalix.metainfoadmin.client.common.content;

import com.google.common.collect.Maps;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.Command;

import java.util.HashMap;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.ContextChangedEvent;
import ru.weldalix.core.client.content.ContextChangedHandler;
import ru.weldalix.core.client.content.toolbar.display.MultiImageToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactory;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.FlowContent;
import ru.weldalix.metainfoadmin.client.CommonUtils;
import ru.weldalix.metainfoadmin.client.common.content.commands.TabContentCommandParam;
import ru.weldalix.metainfoadmin.client.dynadmin.ChangeContextEditableEvent;
import ru.weldalix.metainfoadmin.client.dynadmin.ChangeContextEditableHandler;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

public abstract class AbstractFlowContentPresenter<D extends FlowContentDisplay, C extends FlowContent, R extends UIContext>
        extends AbstractContentPresenter<D, C, R> implements FlowPresenter<C, R>
{
    @Inject
    protected MetainfoUtils metainfoUtils;

    @Inject
    protected CommandFactory commandFactory;

    @Inject
    protected CommonUtils commonUtils;

    @Inject
    protected MultiImageFactory<FlowContent> factory;

    /**
     * Holds at most one command per direction; the first one added is kept until that direction is
     * removed.
     */
    private final HashMap<FlowPresenter.Direction, Command> directionsMenu = Maps.newHashMap();

    /**
     * Keyed by command code; a second icon for the same code replaces the map entry but not the
     * tool already added to the display.
     */
    protected final HashMap<String, MultiImageToolDisplay<FlowContent>> commandImages = Maps.newHashMap();

    protected AbstractFlowContentPresenter(D display, EventBus eventBus, String debugPrefix)
    {
        super(display, eventBus, debugPrefix);
    }

    @Override
    public void addDirection(FlowPresenter.Direction direction, Command cmd)
    {
        // A repeated direction is ignored, so a new command for it takes effect only after
        // removeDirection.
        if (!directionsMenu.containsKey(direction))
        {
            directionsMenu.put(direction, cmd);
            getDisplay().addMoveDirection(cmd, direction);
        }
    }

    @Override
    public void clearStyles()
    {
        display.clearStyles();
    }

    @Override
    public void removeAllDirections()
    {
        // Display entries are removed before the map is cleared, because the loop reads the map's
        // keys.
        for (FlowPresenter.Direction direction : directionsMenu.keySet())
        {
            getDisplay().removeMoveDirection(direction);
        }
        directionsMenu.clear();
    }

    @Override
    public void removeDirection(FlowPresenter.Direction direction)
    {
        directionsMenu.remove(direction);
        getDisplay().removeMoveDirection(direction);
    }

    public void setCommandFactory(CommandFactory commandFactory)
    {
        this.commandFactory = commandFactory;
    }

    protected UIContext getParentContentContext()
    {
        // Returns the same context as getContext. The delete tool is built with this method's
        // result, so a subclass can override it to give deletion a different context.
        return (UIContext)getContext();
    }

    protected void initCommandDisplay(UIContext context, String commandCode,
            ActionContentPanelDisplayImpl.ContentCommandAction actionCode)
    {
        // The callback is null, so the tool commands created here get only the content and the
        // context.
        TabContentCommandParam<FlowContent, Void> commandParam = new TabContentCommandParam<FlowContent, Void>(
                getContent(), null, context);
        // The code must be registered with a command that is a BaseCommand, otherwise this cast
        // fails.
        BaseCommand<FlowContent, Void> command =
                (BaseCommand<FlowContent, Void>)commandFactory.create(commandCode, commandParam);
        MultiImageToolDisplay<FlowContent> image = command.getMultiIcon();
        getDisplay().addMultiImageToolDisplay(image, actionCode);
        commandImages.put(commandCode, image);
    }

    protected void initCommands()
    {
        // Move and delete tools are always added; the edit tool is added only once the context is
        // editable, here or when the context later becomes editable.
        initCommandDisplay((UIContext)getContext(), "moveTabContent",
                ActionContentPanelDisplayImpl.ContentCommandAction.MOVE);
        if (isEditable())
        {
            initCommandDisplay((UIContext)getContext(), "editContent",
                    ActionContentPanelDisplayImpl.ContentCommandAction.EDIT);
        }
        initCommandDisplay(
                getParentContentContext(), "deleteContent", ActionContentPanelDisplayImpl.ContentCommandAction.DELETE);
    }

    protected boolean isEditable()
    {
        return  ((UIContext)getContext()).isEditable();
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        registerHandler(((UIContext)getContext()).getEventBus().addHandler(ContextChangedEvent.getType(),
                new ContextChangedHandler<Context>()
                {
                    @Override
                    public void onContextChanged(ContextChangedEvent<Context> e)
                    {
                        refreshDisplay();
                    }
                }));
        registerHandler(((UIContext)getContext()).getEventBus().addHandler(ChangeContextEditableEvent.getType(),
                new ChangeContextEditableHandler()
                {
                    @Override
                    public void onChangeEditable(ChangeContextEditableEvent e)
                    {
                        // The commandImages check stops the edit tool from being added twice when
                        // editability toggles back and forth. The tool is never removed;
                        // refreshEditable hides the whole panel instead.
                        if (isEditable() && !commandImages.containsKey("editContent"))
                        {
                            initCommandDisplay((UIContext)getContext(), "editContent",
                                    ActionContentPanelDisplayImpl.ContentCommandAction.EDIT);
                        }
                        refreshEditable();
                    }
                }));
        // Tools are built after the handlers are registered. Visibility is set last, so the
        // freshly built panel starts hidden when editing isn't allowed.
        initCommands();
        refreshEditable();
    }

    @Override
    protected void onUnbind()
    {
        super.onUnbind();
        removeAllDirections();
    }

    protected void refreshEditable()
    {
        // The panel is visible only when all three checks hold. For example, an editable context
        // where uiNotInherit returns false still hides it. Later checks run only if the earlier
        // ones pass.
        getDisplay().setEditable(((UIContext)getContext()).isEditable()
                && metainfoUtils.isPossible(((UIContext)getContext()).getMetainfo(), true)
                && commonUtils.uiNotInherit((UIContext)getContext()));
    }
}
