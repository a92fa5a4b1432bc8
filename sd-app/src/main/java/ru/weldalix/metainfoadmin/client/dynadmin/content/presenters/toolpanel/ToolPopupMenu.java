/*
 * Popup menu with edit and delete items for a tool. init runs through injection, creates both
 * items once and injects the stylesheet. The caller sets the items' commands, then calls show,
 * which rebuilds the vertical menu bar, adds edit only for tools that are neither separators nor
 * AdvlistPrsSelectTool, and places the popup at the pointer.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel;

import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.MenuItem;
import com.google.gwt.user.client.ui.PopupPanel;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.metainfo.shared.ui.AdvlistPrsSelectTool;
import ru.weldalix.metainfo.shared.ui.Tool;

public class ToolPopupMenu extends PopupPanel
{

    private MenuBar menuBar;
    private MenuItem editItem;
    private MenuItem deleteItem;

    public ToolPopupMenu()
    {
        // Arguments make the popup auto-hide on an outside click and modal.
        super(true, true);

    }

    public MenuItem getDeleteItem()
    {
        return deleteItem;
    }

    public MenuItem getEditItem()
    {
        return editItem;
    }

    @Inject
    public void init(final CommonMessages cmessages, final EditableToolPanelMessages messages,
            final ToolMenuResources presources)
    {
        ensureDebugId("toolPanelContextMenu");
        presources.css().ensureInjected();
        editItem = new MenuItem(SafeHtmlUtils.fromTrustedString(cmessages.edit()));
        deleteItem = new MenuItem(SafeHtmlUtils.fromTrustedString(messages.deleteFromToolBarContent()));
        editItem.ensureDebugId("edit");
        deleteItem.ensureDebugId("delete");
        deleteItem.addStyleName(presources.css().removeFromContent());

        menuBar = new MenuBar(true);
        add(menuBar);
        addStyleName(presources.css().toolMenu());
    }

    public void show(NativeEvent event, Tool content)
    {
        // Clearing first keeps items from an earlier show from piling up.
        menuBar.clearItems();

        if (canEditTool(content))
        {
            menuBar.addItem(editItem);
        }
        // Delete is offered for every tool, separators included.
        menuBar.addItem(deleteItem);

        // Client coordinates plus scroll give page coordinates; clientX 50 with scrollLeft 20
        // places the popup at x 70.
        setPopupPosition(event.getClientX() + Window.getScrollLeft(), event.getClientY() + Window.getScrollTop());

        show();
    }

    private boolean canEditTool(Tool content)
    {
        return !"separator".equals(content.getUuid()) 
                && !(content instanceof AdvlistPrsSelectTool);
    }
}
