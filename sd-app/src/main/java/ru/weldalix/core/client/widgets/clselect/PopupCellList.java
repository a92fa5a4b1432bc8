/*
 * Auto-hiding popup that holds a CellList inside a FlowPanel inside a ScrollPanel, so widgets
 * passed to add, insert or remove share the scrolling column with the list. Scrolling grows the
 * list's page size. An enabled flag gates row selection, and rows that are null, folders or
 * disabled options never reach the selection manager.
 */
package ru.weldalix.core.client.widgets.clselect;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.user.cellview.client.CellList;
import com.google.gwt.user.cellview.client.HasKeyboardSelectionPolicy.KeyboardSelectionPolicy;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.CellPreviewEvent.Handler;
import com.google.gwt.view.client.SelectionModel;

import ru.weldalix.core.client.widgets.ShowMoreScrollHandler;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectResources;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.dto.DtObject;

public class PopupCellList<T extends ITitled> extends PopupPanel implements HasEnabled
{
    private final CellList<T> list;
    private final FlowPanel outer;
    private final ScrollPanel scrollPanel;

    private boolean enabled = true;

    public PopupCellList(Cell<T> cell, PopupListSelectResources resources)
    {
        // true makes the popup hide when the user clicks outside it.
        super(true);
        scrollPanel = new ScrollPanel();
        scrollPanel.setStyleName(resources.popupCss().scrollPopupPanel());
        setWidget(scrollPanel);
        outer = new FlowPanel();
        scrollPanel.setWidget(outer);

        list = new CellList<T>(cell, resources);
        list.setKeyboardSelectionPolicy(KeyboardSelectionPolicy.DISABLED);
        list.addStyleName(resources.popupCss().popupPanelContent());
        outer.add(list);
        // Each scroll-driven load asks for 25 rows more than the current size, for example 25,
        // then 50, then 75.
        scrollPanel.addScrollHandler(new ShowMoreScrollHandler(scrollPanel, list)
        {
            @Override
            protected int calculateNewSize(int oldSize)
            {
                return oldSize + 25;
            }
        });
        setStyleName(resources.popupCss().popupPanel());
        resources.popupCss().ensureInjected();
        DebugIdBuilder.ensureDebugId(this, "PopupListSelect");
    }

    @Override
    public void add(Widget w)
    {
        outer.add(w);
    }

    public CellList<T> getCellList()
    {
        return list;
    }

    public ScrollPanel getScrollPanel()
    {
        return scrollPanel;
    }

    public SelectionModel<? super T> getSelectionModel()
    {
        return list.getSelectionModel();
    }

    public void insert(IsWidget w, int beforeIndex)
    {
        outer.insert(w, beforeIndex);
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    /** {@inheritDoc} */
    public boolean remove(Widget w)
    {
        return outer.remove(w);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public final void setPageSize(int pageSize)
    {
        list.setPageSize(pageSize);
    }

    public void setSelectionModel(SelectionModel<? super T> selectionModel)
    {
        list.setSelectionModel(selectionModel);
    }

    public void setSelectionModel(SelectionModel<? super T> selectionModel,
                                  final Handler<T> selectionEventManager)
    {
        // Wraps the given manager so it only sees cell events while the popup is enabled and the
        // row passes isSelected; AbstractSelectCellList disables the popup while a search reloads.
        Handler<T> handler = new Handler<T>()
        {
            @Override
            public void onCellPreview(CellPreviewEvent<T> event)
            {
                if (enabled)
                {
                    if (isSelected(event.getValue()))
                    {
                        selectionEventManager.onCellPreview(event);
                    }
                }
            }
        };

        list.setSelectionModel(selectionModel, handler);
    }

    @Override
    public void setWidth(String width)
    {
        super.setWidth(width);
        // Also writes the width straight into the element's inline style.
        DOM.setStyleAttribute(getElement(), "width", width);
    }

    private boolean isSelected(T value)
    {
        // Null is never selectable. A DtObject is selectable unless its "folder" or
        // "__option__disabled__" property is Boolean.TRUE, so a missing or false property allows
        // it. Any other non-null value is selectable.
        boolean selected = null != value;
        if (value instanceof DtObject)
        {
            selected = !Boolean.TRUE.equals(((DtObject)value).getProperty("folder"))
                       && !Boolean.TRUE.equals(((DtObject)value).getProperty("__option__disabled__"));
        }
        return selected;
    }
}
