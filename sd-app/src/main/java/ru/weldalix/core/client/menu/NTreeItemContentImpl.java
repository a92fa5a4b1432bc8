/*
 * Common base for navigation tree item content. An outer panel holds an optional icon panel
 * followed by the title widget that subclasses add, and the class keeps the place the item points
 * to and its tree item. Commands add icons to the lazily created icon panel, enabling and
 * disabling reach those icons, and text search matches the title. setTreeItem must be called
 * before a link title is clicked, because handleTitleClick selects through it.
 */
package ru.weldalix.core.client.menu;

import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.place.shared.Place;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.NTreeItem;
import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.HasHtmlTagId;

public abstract class NTreeItemContentImpl implements NTreeItemContent, HasHtmlTagId
{
    protected final FlowPanel outer;
    private FlowPanel buttons;
    private NTreeItem treeItem;
    protected Place place;

    protected NTreeItemContentImpl(Place place)
    {
        // Injects the widget CSS before its class names are applied below.
        WidgetResources.INSTANCE.all().ensureInjected();
        this.outer = new FlowPanel();
        this.outer.setStyleName(WidgetResources.INSTANCE.navTreeCss().navTreeItemContent());
        this.outer.ensureDebugId("NTreeItemContent");
        setPlace(place);
    }

    @Override
    public void addCommand(final BaseCommand<?, ?> command)
    {
        ensureButtons();
        // Only the command's icon widget is added; the command itself is not stored.
        buttons.add(command.getMultiIcon());
    }

    @Override
    public void addCommandTool(final IsWidget widget)
    {
        ensureButtons();
        buttons.add(widget);
    }

    @Override
    public Widget asWidget()
    {
        return outer;
    }

    @Override
    public boolean contains(String searchText)
    {
        // An empty search text matches every item.
        return StringUtilities.isEmpty(searchText)
                || StringUtilities.containsIgnoreCaseSafe(getText(), searchText);
    }

    @Override
    public void ensureDebugId(String id)
    {
        outer.ensureDebugId(id);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Place> T getPlace()
    {
        // Unchecked cast: the caller's chosen type decides, and a wrong type fails with
        // ClassCastException where the caller assigns it.
        return (T)place;
    }

    public NTreeItem getTreeItem()
    {
        return treeItem;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        if (buttons != null)
        {
            // Only icon widgets implementing HasEnabled are toggled; the others stay as they are.
            for (Widget w : buttons)
            {
                if (w instanceof HasEnabled)
                {
                    ((HasEnabled)w).setEnabled(enabled);
                }
            }
        }
    }

    @Override
    public void setHRef(String href)
    {
    }

    @Override
    public void setPlace(Place place)
    {
        this.place = place;
    }

    @Override
    public void setTreeItem(NTreeItem treeItem)
    {
        this.treeItem = treeItem;
    }

    /**
     * При нажатии на название (кроме средней кнопки мыши) выделяем пункт меню
     * и отменяем переход по ссылке.
     *
     * @param e клик
     */
    void handleTitleClick(ClickEvent e)
    {
        if (e.getNativeButton() != NativeEvent.BUTTON_MIDDLE)
        {
            getTreeItem().setItemSelected(true, true, false);
            e.preventDefault();
        }
    }

    private void ensureButtons()
    {
        if (buttons == null)
        {
            buttons = new FlowPanel();
            buttons.addStyleName(WidgetResources.INSTANCE.navTreeCss().navTreeItemIconPanel());
            // Inserted at index 0 so the icons come before the title, whatever the order of calls.
            outer.insert(buttons, 0);
        }
    }
}
