/*
 * Toolbar display for choosing an advanced list presentation: a single-select list of
 * AdvlistSettingsShort plus a settings link, wrapped in a focus panel that also serves as the
 * drag-and-drop source. The constructor places only the link, and bind must be called later to
 * insert the list's widget before it. Value reads, writes and change handlers go straight to the
 * list. The modified flag and the disabled state are shown through a style and through enablement.
 */
package ru.weldalix.core.client.content.toolbar.display;

import com.google.gwt.event.dom.client.HasAllDragAndDropHandlers;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.IsWidget;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.DraggableToolDisplay;
import ru.weldalix.core.client.widgets.select.SelectItem;
import ru.weldalix.core.client.widgets.select.search.nosearch.NoSearch;
import ru.weldalix.core.client.widgets.select2.single.SingleSelectList;
import ru.weldalix.objectlist.client.extended.advlist.AdvlistResources;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsShort;

/**
 * Реализация {@link AdvlistPrsSelectToolDisplay}: список выбора представления и ссылка настройки представлений
 */
public class AdvlistPrsSelectToolDisplayImpl extends Composite
        implements AdvlistPrsSelectToolDisplay, DraggableToolDisplay
{
    /**
     * Outer panel; it is the widget of this composite and the target returned for drag-and-drop
     * handlers.
     */
    private final FocusPanel panel = new FocusPanel();
    private final FlowPanel content = new FlowPanel();
    private final Anchor actionTool = new Anchor();
    private final SingleSelectList<AdvlistSettingsShort, NoSearch> list;
    /**
     * Style name taken once from the resources and toggled by setModified.
     */
    private final String modifiedStyle;

    @Inject
    public AdvlistPrsSelectToolDisplayImpl(SingleSelectList<AdvlistSettingsShort, NoSearch> list,
            AdvlistResources resources)
    {
        this.list = list;
        modifiedStyle = resources.advlist().modified();
        content.add(actionTool);
        panel.add(content);
        initWidget(panel);
        addStyleName(resources.advlist().selectAdvlistPrsTool());
        actionTool.addStyleName(resources.advlist().bSmartListSettingsAdjustLink());
    }

    @Override
    public void addEmptyItem()
    {
        // The empty choice is a list option flag, not an item, so calling this more than once has
        // the same effect.
        list.setHasEmptyOption(true);
    }

    @Override
    public void addItem(AdvlistSettingsShort settings, String style)
    {
        list.addItem(settings);
        // addItem is expected to append, so the last entry of the popup's list is the item just
        // added and receives the style.
        List<SelectItem> items = list.getSelectWidget().getPopup().getListProvider().getList();
        items.get(items.size() - 1).setClassName(style);
    }

    @Override
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<AdvlistSettingsShort> handler)
    {
        return list.addValueChangeHandler(handler);
    }

    @Override
    public void bind()
    {
        // Index 0 puts the list's widget before the settings link, which the constructor already
        // added.
        content.insert(list.bind(), 0);
    }

    @Override
    public void clear()
    {
        list.clear();
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public IsWidget getActionTool()
    {
        return actionTool;
    }

    @Override
    public HasAllDragAndDropHandlers getDndHandler()
    {
        return panel;
    }

    @Override
    public AdvlistSettingsShort getValue()
    {
        return list.getValue();
    }

    @Override
    public void setActionToolVisible(boolean visible)
    {
        actionTool.setVisible(visible);
    }

    @Override
    public void setDisabled()
    {
        list.setEnabled(false);
        actionTool.setEnabled(false);
    }

    @Override
    public void setDraggable()
    {
        getElement().setDraggable("true");
    }

    @Override
    public void setModified(boolean modified)
    {
        // Adds the modified style when true and removes it when false.
        setStyleName(modifiedStyle, modified);
    }

    @Override
    public void setValue(AdvlistSettingsShort value)
    {
        list.setValue(value);
    }

    @Override
    public void setValue(AdvlistSettingsShort value, boolean fireEvents)
    {
        list.setValue(value, fireEvents);
    }

    /**
     * Processing state is not shown by this display.
     */
    @Override
    public void startProcessing()
    {
    }

    @Override
    public void stopProcessing()
    {
    }
}
