/*
 * Popup list of MoveTabSelectItem choices, built on the shared popup select display with a
 * single-selection model. Two optional widgets are attached through setters: the move tool display
 * and the flow content display. Showing the popup adds a header style to the tool. When the
 * content reports needToFrame, showing also adds a hover style to it. Hiding or unloading removes
 * the same styles from whichever widgets are set at that moment, so the setters should be called
 * before show() for the removal to reach the widgets that were styled.
 */
package ru.weldalix.metainfoadmin.client.common.content;

import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.DefaultSelectionEventManager;
import com.google.gwt.view.client.ListDataProvider;
import com.google.gwt.view.client.SingleSelectionModel;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.display.MultiImageToolDisplay;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectCell;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectDisplayImpl;
import ru.weldalix.metainfo.shared.ui.FlowContent;

/**
 * Всплывающий список выбора направления перемещения вкладки
 */
public class MoveTabPopupListDisplayImpl extends PopupListSelectDisplayImpl<MoveTabSelectItem, SingleSelectionModel<MoveTabSelectItem>> {

    private AbstractFlowContentDisplay content;

    private MultiImageToolDisplay<FlowContent> moveDisplay;

    @Inject
    public MoveTabPopupListDisplayImpl(PopupListSelectCell<MoveTabSelectItem> cell, ActionContentPanelDisplayImpl.MoveTabResources resources,
            ListDataProvider<MoveTabSelectItem> listDataProvider, SingleSelectionModel<MoveTabSelectItem> selectionModel) {
        // The default selection manager is cast to the raw CellPreviewEvent.Handler so that it
        // matches the parameter type of the super constructor.
        super(cell, resources, listDataProvider, selectionModel, (CellPreviewEvent.Handler) DefaultSelectionEventManager.createDefaultManager());
        setStyleName(WidgetResources.INSTANCE.all().bColContentPopup());
    }

    public MultiImageToolDisplay<FlowContent> getMoveDisplay()
    {
        return moveDisplay;
    }

    @Override
    public void hide()
    {
        super.hide();
        // Styles are removed after the popup closes; onUnload does the same, so a widget detached
        // without hide() also loses them.
        removeStyles();
    }

    public void setContent(AbstractFlowContentDisplay content)
    {
        this.content = content;
    }

    public void setMoveDisplay(MultiImageToolDisplay<FlowContent> moveDisplay)
    {
        this.moveDisplay = moveDisplay;
    }

    @Override
    public void show()
    {
        super.show();
        addStyles();
    }

    @Override
    protected void onUnload() {
        super.onUnload();
        removeStyles();
    }

    private void addStyles()
    {
        if (moveDisplay != null)
        {
            moveDisplay.addStyleName(WidgetResources.INSTANCE.all().bColContentPopupHeader());
        }
        // needToFrame is checked both when adding and when removing, so the hover style is only
        // removed from content that could have received it.
        if (content != null && content.needToFrame())
        {
            content.addStyleName(WidgetResources.INSTANCE.all().bColContentBlockHoverHover());
        }
    }

    private void removeStyles()
    {
        if (moveDisplay != null)
        {
            moveDisplay.removeStyleName(WidgetResources.INSTANCE.all().bColContentPopupHeader());
        }
        if (content != null && content.needToFrame())
        {
            content.removeStyleName(WidgetResources.INSTANCE.all().bColContentBlockHoverHover());
        }
    }
}
