/*
 * Wraps a GWT Anchor built by UiBinder so a link can act as a string value field. The value is the
 * anchor's text, the two-argument setter can fire change events, and a validation marker style can
 * be toggled. The widget cannot be disabled, and its enabled state is fixed at true.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.Widget;

import java.text.ParseException;

import ru.weldalix.core.client.validation.Constants;
import ru.weldalix.core.shared.utils.ParseExceptionsUtils;

/**
 * Элемент с интерфейсом {@link HasValueOrThrow}, который ведет себя, как {@link Anchor}
 */
public class AnchorWidget extends Composite implements HasValueOrThrow<String>, HasEnabled
{

    @UiField
    Anchor anchor;

    /**
     * Shared by all instances. createAndBindUi fills the anchor field, so the constructor must run
     * it before any call on anchor.
     */
    private static AnchorWidgetUiBinder uiBinder = GWT.<AnchorWidgetUiBinder>create(AnchorWidgetUiBinder.class);

    interface AnchorWidgetUiBinder extends UiBinder<FlowPanel, AnchorWidget>
    {
    }

    /** Ctor */
    public AnchorWidget()
    {
        initWidget(uiBinder.createAndBindUi(this));
    }

    /** Ctor */
    public AnchorWidget(String text)
    {
        // Delegates to the no-argument constructor first so that anchor is bound before its text
        // is set.
        this();
        anchor.setText(text);
    }

    /**
     * @param text текст
     * @param markered - отмметить проблемное
     */
    public AnchorWidget(String text, boolean markered)
    {
        this(text);
        setMarkered(markered);
    }

    /** Добавляет {@link ClickHandler} */
    public void addClickHandler(ClickHandler handler)
    {
        anchor.addClickHandler(handler);
    }

    /** Добавляет {@link ValueChangeHandler} */
    @Override
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<String> handler)
    {
        return addHandler(handler, ValueChangeEvent.getType());
    }

    /** Возвращает значение */
    @Override
    public String getValue()
    {
        return ParseExceptionsUtils.getValueSafe(this);
    }

    /** Возвращает значение */
    @Override
    public String getValueOrThrow() throws ParseException
    {
        // Reads the anchor text directly; nothing on this path throws ParseException.
        return anchor.getText();
    }

    /** Всегда возвращает true, <code>Anchor</code> всегда активный */
    @Override
    public boolean isEnabled()
    {
        return true;
    }

    /** Ничего не делает, <code>Anchor</code> всегда активный */
    @Override
    public void setEnabled(boolean enabled)
    {
    //вызов игнорим, т.к. этот виджет всегда активный
    }

    /** Отметить проблемное */
    public void setMarkered(boolean marker)
    {
        // GWT's addStyleName does not add a class that is already present, so repeated calls with
        // the same flag leave a single marker class.
        if(marker)
            addStyleName(Constants.getStyle().validationMarker());
        else
            removeStyleName(Constants.getStyle().validationMarker());
    }

    /** Устанавливает значение */
    @Override
    public void setValue(String value)
    {
        // Sets the text only and fires no event; the two-argument overload handles notification.
        anchor.setText(value);
    }

    /** Устанавливает значение */
    @Override
    public void setValue(String value, boolean fireEvents)
    {
        // The old text is captured before it is overwritten so fireIfNotEqual can compare; setting
        // "a" over "a" with fireEvents true fires nothing.
        String oldValue = getValue();
        setValue(value);
        if(fireEvents)
            ValueChangeEvent.fireIfNotEqual(this, oldValue, value);
    }
}
