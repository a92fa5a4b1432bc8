/*
 * Presenter for one tool in the admin tool bar editor, handling drag-and-drop reordering and an
 * edit/delete popup menu. onBind wires the handlers only when the edit mode enables tools for the
 * content. Drag start records the tool in the shared DragAndDropContainer. Drag over moves the
 * shared insertion marker element to the left or right edge of the target's parent element. Drop
 * resets the marker and the container, checks that the move is allowed and fires a MoveToolEvent
 * on the context bus. Tools whose grandparent uuid starts with "tools" act as a palette: they can
 * be dragged, but they ignore drag leave, drag over and drop, and get no click menu.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel;

import com.google.gwt.core.client.JavaScriptException;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.ContextMenuEvent;
import com.google.gwt.event.dom.client.ContextMenuHandler;
import com.google.gwt.event.dom.client.DragEndEvent;
import com.google.gwt.event.dom.client.DragEndHandler;
import com.google.gwt.event.dom.client.DragLeaveEvent;
import com.google.gwt.event.dom.client.DragLeaveHandler;
import com.google.gwt.event.dom.client.DragOverEvent;
import com.google.gwt.event.dom.client.DragOverHandler;
import com.google.gwt.event.dom.client.DragStartEvent;
import com.google.gwt.event.dom.client.DragStartHandler;
import com.google.gwt.event.dom.client.DropEvent;
import com.google.gwt.event.dom.client.DropHandler;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.inject.assistedinject.Assisted;

import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.DragAndDropContainer;
import ru.weldalix.core.client.content.EditableContentMode;
import ru.weldalix.core.client.content.toolbar.DraggableToolDisplay;
import ru.weldalix.core.client.content.toolbar.ToolDNDController;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.Tool;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

public class ToolDNDControllerAdminImpl<R extends UIContext> //
        extends AbstractContentPresenter<DraggableToolDisplay, Tool, R>//
        implements DragStartHandler,//
        DragEndHandler,//
        DragLeaveHandler,//
        DragOverHandler,//
        DropHandler,//
        ToolDNDController<R>,//
        ContextMenuHandler,//
        ClickHandler
{

    /**
     * Used only to log, at fine level, a failure to set the drag data.
     */
    private static Logger LOG = Logger.getLogger("ToolDNDControllerAdminImpl");

    /**
     * The display is passed in per instance by the assisted factory, and the event bus comes from
     * injection.
     */
    @Inject
    public ToolDNDControllerAdminImpl(@Assisted DraggableToolDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "");
    }

    @Override
    public void onClick(ClickEvent event)
    {
        // This handler is registered only for tools outside the palette, so palette tools never
        // open the menu on click.
        event.preventDefault();
        showToolPopupMenu(event.getNativeEvent());
    }

    @Override
    public void onContextMenu(ContextMenuEvent event)
    {
        // Stopping propagation keeps enclosing widgets from reacting to the same right click.
        event.preventDefault();
        event.stopPropagation();
        showToolPopupMenu(event.getNativeEvent());
    }

    @Override
    public void onDragEnd(DragEndEvent event)
    {
        event.preventDefault();
        event.stopPropagation();

        // Moves the marker back to its rest position (top 0, left -4 px), the same position that
        // onDragLeave and onDrop use.
        if (editContentMode.isToolEnabled(getContent()))
        {
            insertionMarker.getStyle().setTop(0, Style.Unit.PX);
            insertionMarker.getStyle().setLeft(-4, Style.Unit.PX);
        }
    }

    @Override
    public void onDragLeave(DragLeaveEvent event)
    {
        event.preventDefault();
        event.stopPropagation();

        // Palette tools leave the marker where it is when the pointer leaves them.
        if (getContent().getParent().getParent().getUuid().startsWith("tools"))
        {
            return;
        }

        if (editContentMode.isToolEnabled(getContent()))
        {
            insertionMarker.getStyle().setTop(0, Style.Unit.PX);
            insertionMarker.getStyle().setLeft(-4, Style.Unit.PX);
        }
    }

    @Override
    public void onDragOver(DragOverEvent event)
    {
        event.preventDefault();
        event.stopPropagation();

        if (getContent().getParent().getParent().getUuid().startsWith("tools"))
        {
            return;
        }

        if (editContentMode.isToolEnabled(getContent()))
        {

            // Dragging a tool over itself places no marker.
            if (dndController.getDraggedContent() == getContent())
            {
                return;
            }
            // The marker sits 3 px above the parent element's top and 2 px left of its left or
            // right edge; with parent left 100 and right 180, it goes to left 98 for the left half
            // and 178 for the right half.
            final boolean atTheLeftEnd = isDraggedAtLeftEnd(event.getNativeEvent());

            if (atTheLeftEnd)
            {
                insertionMarker.getStyle().setTop(
                        getDisplay().asWidget().getElement().getParentElement().getAbsoluteTop() - 3, Style.Unit.PX);
                insertionMarker.getStyle().setLeft(
                        getDisplay().asWidget().getElement().getParentElement().getAbsoluteLeft() - 2, Style.Unit.PX);
            }
            else
            {
                insertionMarker.getStyle().setTop(
                        getDisplay().asWidget().getElement().getParentElement().getAbsoluteTop() - 3, Style.Unit.PX);
                insertionMarker.getStyle().setLeft(
                        getDisplay().asWidget().getElement().getParentElement().getAbsoluteRight() - 2, Style.Unit.PX);
            }
        }
    }

    @Override
    public void onDragStart(DragStartEvent event)
    {
        if (editContentMode.isToolEnabled(getContent()))
        {

            // Drop targets read this shared record, not the drag data, to find out which tool is
            // moving.
            dndController.setDraggedContent(content);
            try
            {
                // If the browser rejects the "Text" format, the exception is only logged, and the
                // drag still works through the container record.
                event.getDataTransfer().setData("Text", getContent().getUuid());
            }
            catch (JavaScriptException e)
            {
                LOG.fine("DND exception: " + e.getLocalizedMessage());
            }

        }
    }

    @Override
    public void onDrop(DropEvent event)
    {

        // The marker is reset before the palette check, so it is also reset when a tool is dropped
        // onto a palette tool.
        insertionMarker.getStyle().setTop(0, Style.Unit.PX);
        insertionMarker.getStyle().setLeft(-4, Style.Unit.PX);
        // A drop on a palette tool returns before preventDefault, so the browser's default drop
        // handling is not suppressed there.
        if (getContent().getParent().getParent().getUuid().startsWith("tools"))
        {
            return;
        }
        event.preventDefault();
        event.stopPropagation();

        if (editContentMode.isToolEnabled(getContent()))
        {

            Content draggedContent = dndController.getDraggedContent();
            // The container is cleared before any of the checks below, so a rejected drop leaves
            // no stale dragged tool behind.
            dndController.setDraggedContent(null);
            if (!(draggedContent instanceof Tool))
            {
                return;
            }
            // A tool dropped onto one with the same uuid is ignored, unless both are separators,
            // which share the uuid "separator"; the same separator instance is caught by the next
            // check.
            if (ObjectUtils.equals(getContent().getUuid(), draggedContent.getUuid())
                    && !"separator".equals(draggedContent.getUuid()))
            {
                return;
            }

            if (draggedContent == getContent())
            {
                return;
            }

            final Tool draggedTool = (Tool)draggedContent;
            final String draggedToolBarUuid = draggedTool.getParent().getParent().getUuid();

            final String thisToolBarUuid = getContent().getParent().getParent().getUuid();
            
            //запрет на удаление из toolbar последнего РЯБ
            if(!draggedToolBarUuid.startsWith("tools") && draggedTool.getParent().getParent().getTools().size() == 1)
                return;
            
            // Removing every "tools" substring pairs a bar with its palette: "toolsabc" and "abc"
            // both give "abc" and are allowed, while "abc" and "def" differ and the drop is
            // ignored.
            if (!ObjectUtils.equals(draggedToolBarUuid.replace("tools", ""), thisToolBarUuid.replace("tools", "")))
            {
                return;
            }

            // The flag is false when the target tool is in the palette and true when the target is
            // in a tool bar.
            final boolean moveToContent = thisToolBarUuid.startsWith("tools") ? false : true;
            // The last argument tells whether the pointer is in the left half of the target tool.
            getContext().getEventBus()
                    .fireEvent(
                            new MoveToolEvent(draggedTool, moveToContent, getContent(),
                                    isDraggedAtLeftEnd(event.getNativeEvent())));

        }
    }

    @Override
    public void refreshDisplay()
    {
        super.refreshDisplay();
        // Keeps the display draggable after the base refresh, matching what onBind does.
        if (editContentMode.isToolEnabled(getContent()))
        {
            getDisplay().setDraggable();
        }
    }

    @Override
    protected void onBind()
    {
        // When tools are not editable, no handler is registered, so the presenter ignores drag and
        // menu input.
        if (!editContentMode.isToolEnabled(getContent()))
        {
            return;
        }

        registerHandler(getDisplay().getDndHandler().addDragStartHandler(this));
        registerHandler(getDisplay().getDndHandler().addDragEndHandler(this));
        registerHandler(getDisplay().getDndHandler().addDragLeaveHandler(this));
        registerHandler(getDisplay().getDndHandler().addDragOverHandler(this));
        registerHandler(getDisplay().getDndHandler().addDropHandler(this));
        // addHandler does not sink the DOM event; the sinkEvents call below does that, and only
        // for non-palette tools.
        registerHandler(getDisplay().asWidget().addHandler(this, ContextMenuEvent.getType()));

        // Cancelling selectstart stops a drag from selecting the tool's text.
        addSelectStartHandler(getDisplay().asWidget().getElement());

        getDisplay().setDraggable();
        if (!getContent().getParent().getParent().getUuid().startsWith("tools"))
        {
            registerHandler(getDisplay().asWidget().addDomHandler(this, ClickEvent.getType()));
            getDisplay().asWidget().sinkEvents(Event.ONCONTEXTMENU);
        }

    }

    /**
     * Compares the pointer's page x to the tool element's midpoint; with left 200 and width 81,
     * middle is 240 (integer division), so clientX 230 with scroll 15 gives 245 and the result is
     * false.
     */
    private boolean isDraggedAtLeftEnd(NativeEvent event)
    {
        final int left = getDisplay().asWidget().getElement().getAbsoluteLeft();
        final int width = getDisplay().asWidget().getElement().getOffsetWidth();
        final int middle = left + width / 2;

        final int mouseX = event.getClientX() + Window.getScrollLeft();
        return mouseX <= middle;
    }

    /**
     * The commands are reassigned on every call, so the menu items always act on the tool that
     * opened the menu.
     */
    private void showToolPopupMenu(NativeEvent nativeEvent)
    {
        toolPopupMenu.getEditItem().setScheduledCommand(new Scheduler.ScheduledCommand()
        {
            @Override
            public void execute()
            {
                getContext().getEventBus().fireEvent(new ShowToolFormEvent(getContent()));
                toolPopupMenu.hide();
            }
        });
        toolPopupMenu.getDeleteItem().setScheduledCommand(new Scheduler.ScheduledCommand()
        {
            @Override
            public void execute()
            {
                // Delete reuses MoveToolEvent with moveToContent false, a null target and false
                // for the side.
                getContext().getEventBus().fireEvent(new MoveToolEvent(getContent(), false, null, false));
                toolPopupMenu.hide();
            }
        });

        toolPopupMenu.addCloseHandler(new CloseHandler<PopupPanel>()
        {
            @Override
            public void onClose(CloseEvent<PopupPanel> event)
            {
                // Closing the menu removes the hover style from the tool widget.
                getDisplay().asWidget().removeStyleName(widgetResources.buttons().hover());
            }
        });

        toolPopupMenu.show(nativeEvent, getContent());
    }

    /**
     * Calls preventDefault when the handler receives an event object that has it, and otherwise
     * returns false to cancel the selection.
     */
    private static native void addSelectStartHandler(Element element)/*-{
		element.onselectstart = function(e) {
			if (e && e.preventDefault) {
				e.preventDefault();
			} else {
				return false;
			}
		};
    }-*/;

    /**
     * Shared holder of the currently dragged content, set on drag start and cleared on drop.
     */
    @Inject
    private DragAndDropContainer dndController;

    @Inject
    private EditableContentMode editContentMode;

    /**
     * Element named "insertionMarker", moved by drag over and reset to (0, -4) px on drag end,
     * drag leave and drop.
     */
    @Inject
    @Named("insertionMarker")
    private Element insertionMarker;

    @Inject
    private WidgetResources widgetResources;

    /**
     * Menu whose items' commands are set by showToolPopupMenu on each use.
     */
    @Inject
    private ToolPopupMenu toolPopupMenu;

}
