/*
 * Renders the extended search dialog caption from a UiBinder template holding a panel, an HTML
 * label and a clear anchor. Text, HTML and every mouse handler registration go to the label.
 * DialogBox drives caption dragging through these mouse handlers, so dragging reacts to the label
 * and not to the clear link. The anchor is returned as a click source and is shown or hidden on
 * request.
 */
package ru.weldalix.fts.client.extended.forms;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.dom.client.MouseWheelHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Widget;

/**
 * Заголовок формы расширенного поиска
 */
public class ExtendedSearchFormCaptionDisplayImpl extends Composite implements ExtendedSearchFormCaptionDisplay
{
    @UiField
    FlowPanel panel;

    @UiField
    Anchor clear;
    @UiField
    HTML label;

    /**
     * Binder для заголовка формы расширенного поиска
     */
    interface ExtendedSearchFormCaptionDisplayUiBinder
        extends UiBinder<FlowPanel, ExtendedSearchFormCaptionDisplayImpl>
    {
    }

    /**
     * Created once through GWT.create and shared by all captions to build the template.
     */
    private static ExtendedSearchFormCaptionDisplayUiBinder uiBinder =
        GWT.create(ExtendedSearchFormCaptionDisplayUiBinder.class);

    /**
     * The style name is set after createAndBindUi because the panel field is filled only when
     * binding runs.
     */
    protected ExtendedSearchFormCaptionDisplayImpl()
    {
        initWidget((Widget)uiBinder.createAndBindUi(this));
        panel.setStyleName("Caption");
    }

    /**
     * Every mouse handler method delegates to the label and returns the label's registration, so
     * the caller can remove the handler later.
     */
    @Override
    public HandlerRegistration addMouseDownHandler(MouseDownHandler handler)
    {
        return label.addMouseDownHandler(handler);
    }

    @Override
    public HandlerRegistration addMouseMoveHandler(MouseMoveHandler handler)
    {
        return label.addMouseMoveHandler(handler);
    }

    @Override
    public HandlerRegistration addMouseOutHandler(MouseOutHandler handler)
    {
        return label.addMouseOutHandler(handler);
    }

    @Override
    public HandlerRegistration addMouseOverHandler(MouseOverHandler handler)
    {
        return label.addMouseOverHandler(handler);
    }

    @Override
    public HandlerRegistration addMouseUpHandler(MouseUpHandler handler)
    {
        return label.addMouseUpHandler(handler);
    }

    @Override
    public HandlerRegistration addMouseWheelHandler(MouseWheelHandler handler)
    {
        return label.addMouseWheelHandler(handler);
    }

    @Override
    public HasClickHandlers getClear()
    {
        return clear;
    }

    @Override
    public String getHTML()
    {
        return label.getHTML();
    }

    @Override
    public String getText()
    {
        return label.getText();
    }

    /**
     * The presenter hides the anchor on bind and after clearing, and lets the properties creator
     * toggle it.
     */
    @Override
    public void setClearVisiblity(boolean visible)
    {
        clear.setVisible(visible);
    }

    /**
     * Both setHTML variants write into the label, which holds the caption text.
     */
    @Override
    public void setHTML(SafeHtml html)
    {
        label.setHTML(html);
    }

    @Override
    public void setHTML(String html)
    {
        label.setHTML(html);
    }

    @Override
    public void setText(String text)
    {
        label.setText(text);
    }
}
