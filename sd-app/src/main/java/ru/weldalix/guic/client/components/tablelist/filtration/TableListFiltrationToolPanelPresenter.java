/*
 * Builds the row of filtration action buttons in the order apply, show, cancel, reset, each in its
 * own toolbar, and forwards each click to the controller set through init. init must run before
 * any button is clicked. Each label is a common message with its first letter capitalized. The
 * code string is used both as the button's debug id and as its key in the toolbar.
 */
package ru.weldalix.guic.client.components.tablelist.filtration;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplay;
import ru.weldalix.core.client.content.toolbar.display.ToolPanelDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.ListFilterResources;

/**
 * Панель кнопок управления фильтрацией.
 */
public class TableListFiltrationToolPanelPresenter extends BasicPresenter<ToolPanelDisplay>
{
    /**
     * Like the other three handlers, it reads controller when clicked, not when created.
     */
    private class ApplyCH implements ClickHandler
    {
        @Override
        public void onClick(ClickEvent event)
        {
            controller.onApply();
        }
    }

    private class CancelCH implements ClickHandler
    {
        @Override
        public void onClick(ClickEvent event)
        {
            controller.onCancel();
        }
    }

    private class ResetCH implements ClickHandler
    {
        @Override
        public void onClick(ClickEvent event)
        {
            controller.onReset();
        }
    }

    private class ShowCH implements ClickHandler
    {
        @Override
        public void onClick(ClickEvent event)
        {
            controller.onShow();
        }
    }

    @Inject
    private Provider<ToolBarDisplay> toolBarProvider;

    @Inject
    private Provider<ButtonToolDisplay> buttonProvider;

    @Inject
    private CommonMessages messages;

    @Inject
    private ListFilterResources resources;

    /**
     * Receives all four button actions; set only through init.
     */
    private TableListFiltrationToolController controller;

    @Inject
    public TableListFiltrationToolPanelPresenter(ToolPanelDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    public void init(TableListFiltrationToolController controller)
    {
        this.controller = controller;
    }

    @Override
    protected void onBind()
    {
        // The order of these calls sets the left-to-right order of the buttons in the panel.
        bindApply();
        bindShow();
        bindCancel();
        bindReset();
        // Refreshed once, after all four toolbars have been added.
        display.refresh();
    }

    private void bindApply()
    {
        String text = StringUtilities.capitalizeFirstLetter(messages.apply());
        bindButton(text, new ApplyCH(), "apply");
    }

    /**
     * Takes a fresh toolbar and button from the providers on each call, so every button sits in a
     * separate toolbar appended to this panel. The toolbar is returned so a caller can style the
     * wrapper.
     */
    private ToolBarDisplay bindButton(String text, ClickHandler clickHandler, String code)
    {
        ToolBarDisplay toolbar = toolBarProvider.get();
        ButtonToolDisplay button = buttonProvider.get();
        button.setText(text);
        button.addClickHandler(clickHandler);
        DebugIdBuilder.ensureDebugId(button, code);
        toolbar.add(button, code);
        display.add(toolbar);
        return toolbar;
    }

    private void bindCancel()
    {
        String text = StringUtilities.capitalizeFirstLetter(messages.cancel());
        ToolBarDisplay toolbar = bindButton(text, new CancelCH(), "cancel");
        // Only the cancel toolbar gets this extra style.
        toolbar.addStyleName(resources.style().filterResetButton());
    }

    private void bindReset()
    {
        String text = StringUtilities.capitalizeFirstLetter(messages.reset());
        bindButton(text, new ResetCH(), "reset");
    }

    private void bindShow()
    {
        String text = StringUtilities.capitalizeFirstLetter(messages.show());
        bindButton(text, new ShowCH(), "show");
    }
}
