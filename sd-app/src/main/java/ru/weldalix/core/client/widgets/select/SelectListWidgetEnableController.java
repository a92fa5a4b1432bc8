/*
 * Switches the select list widget between a clickable state and a disabled state. One click
 * handler notifies the search feature and then opens the popup. It is attached to three parts of
 * the widget: the selected item field, the image and the background icon panel. setSelectList must
 * be called before bind or setEnabled, because both of them dereference the widget. setEnabled
 * detaches or reattaches the three handlers and toggles the disable style on the inner panel.
 */
package ru.weldalix.core.client.widgets.select;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Класс для обеспечения работы с методом setEnabled для SelectListWidget
 */
public class SelectListWidgetEnableController implements HasEnabled
{
    /**
     * Reads selectListWidget when the click happens, so it acts on whichever widget is set at that
     * time. The search feature is told of the click before the popup is shown.
     */
    private final ClickHandler SELECT_CLICK_HANDLER = new ClickHandler()
    {
        @Override
        public void onClick(ClickEvent event)
        {
            selectListWidget.getSearchFeature().selectClicked();
            selectListWidget.showPopup();
        }
    };

    @Inject
    WidgetResources widgetResources;
    /**
     * Keeps the registrations so that disabling can detach the handlers; null means the handler is
     * not attached.
     */
    private HandlerRegistration panelHandler;
    private HandlerRegistration imageHandler;
    private HandlerRegistration backgroundIconHandler;
    private boolean enabled = true;
    private AbstractSelectListWidget<?, ?, ?> selectListWidget;

    /**
     * Создаем обработчики событий нажатия
     */
    public void bind()
    {
        panelHandler = selectListWidget.getSelectedItem().addClickHandler(SELECT_CLICK_HANDLER);
        imageHandler = selectListWidget.getImage().addClickHandler(SELECT_CLICK_HANDLER);
        backgroundIconHandler = selectListWidget.getBackgroundIconPanel().addDomHandler(SELECT_CLICK_HANDLER, ClickEvent.getType());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        selectListWidget.getSelectedItem().setEnabled(enabled);
        if(!enabled)
        {   
            // Each registration is set to null after removal, so the enable branch below can tell
            // which handlers it must attach again.
            if(null != panelHandler)
            {
                panelHandler.removeHandler();
                panelHandler = null;
            }
            if(null != imageHandler)
            {
                imageHandler.removeHandler();
                imageHandler = null;
            }
            if(null != backgroundIconHandler)
            {
                backgroundIconHandler.removeHandler();
                backgroundIconHandler = null;
            }
            selectListWidget.getInnerPanel().addStyleName(widgetResources.form().formselectDisable());
        }
        else
        {
            // The null checks stop a repeated setEnabled(true), or one that follows bind, from
            // attaching the same handler twice.
            if(null == panelHandler)
            {
                panelHandler = selectListWidget.getSelectedItem().addClickHandler(SELECT_CLICK_HANDLER);
            }
            if(null == backgroundIconHandler)
            {
                backgroundIconHandler = selectListWidget.getBackgroundIconPanel().addDomHandler(SELECT_CLICK_HANDLER, ClickEvent.getType());
            }
            if(null == imageHandler)
            {
                imageHandler = selectListWidget.getImage().addClickHandler(SELECT_CLICK_HANDLER);
            }
            selectListWidget.getInnerPanel().removeStyleName(widgetResources.form().formselectDisable()); 
        }
    }
    
    /**
     * Сеттер для селекта
     * @param selectListWidget
     */
    public void setSelectList(AbstractSelectListWidget<?, ?, ?> selectListWidget)
    {
        this.selectListWidget = selectListWidget;
    }
}
