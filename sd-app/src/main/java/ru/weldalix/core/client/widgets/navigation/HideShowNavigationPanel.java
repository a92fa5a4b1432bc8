/*
 * Shared base for the hide and show buttons of the navigation panel: an icon inside a flow panel
 * built from a UiBinder template. Subclasses supply the style, the tooltip and the image. A click
 * anywhere on the widget reaches the handlers registered through addClickHandler.
 */
package ru.weldalix.core.client.widgets.navigation;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Widget;

/**
 * Общий класс для кнопок скрытия/раскрытия панели навигации
 */
public abstract class HideShowNavigationPanel extends Composite implements HasClickHandlers
{
    private static HideShowNavigationPanelUiBinder uiBinder = GWT.create(HideShowNavigationPanelUiBinder.class);
    interface HideShowNavigationPanelUiBinder extends UiBinder<FlowPanel, HideShowNavigationPanel>
    {
        // nothing
    }

    @UiField
    FlowPanel panel;

    @UiField(provided = true)
    Image icon;

    protected HideShowNavigationPanel(String panelStyle, String imageTitle, ImageResource image)
    {
        // The icon is declared provided=true, so it must exist before createAndBindUi, which
        // inserts this instance instead of creating its own.
        icon = new Image(image);
        initWidget((Widget)uiBinder.createAndBindUi(this));
        panel.addStyleName(panelStyle);
        // The tooltip is set as the title attribute of the image element.
        icon.asWidget().getElement().setAttribute("title", imageTitle);
    }

    @Override
    public HandlerRegistration addClickHandler(ClickHandler handler)
    {
        // The DOM handler is registered on the composite itself, so a click on any part of it
        // fires, not only a click on the icon.
        return asWidget().addDomHandler(handler, ClickEvent.getType());
    }
}
