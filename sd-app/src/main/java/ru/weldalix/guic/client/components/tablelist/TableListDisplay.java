package ru.weldalix.guic.client.components.tablelist;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.content.ErrorAndAttentionMessageHandler;
import ru.weldalix.core.client.content.toolbar.display.ToolPanelDisplay;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.DtoCellTableImpl;

/**
 * View of a table list: the cell table, a tool panel, top and bottom panels and the error and
 * attention messages.
 */
@ImplementedBy(TableListDisplayImpl.class)
public interface TableListDisplay extends IsWidget, Display, ErrorAndAttentionMessageHandler
{
    /**
     * Default initial amount of objects for display.
     */
    static final int DEFAULT_SIZE = 100;

    /**
     * Max initial amount of objects for display.
     */
    static final int MAX_SIZE = 1000;

    /**
     * Adds a CSS class name to the root widget.
     */
    void addStyleName(String s);

    FlowPanel getBottomPanel();

    FlowPanel getPanelContainer();

    /**
     * Returns instance of cell table.
     * 
     * @return instance of cell table.
     */
    DtoCellTableImpl getTable();

    ToolPanelDisplay getToolPanelDisplay();
}
