/*
 * A composite built from a UiBinder template that holds two anchors, take and takeTeam. It
 * implements the value interface only in name, with Void as the value type: getValue and
 * getValueOrThrow return null and both setValue forms do nothing. Callers reach the anchors
 * through the getters to attach click handling and change visibility. Enabling or disabling
 * applies to both anchors together.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible;

import com.google.gwt.core.client.GWT;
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
import com.google.inject.Inject;

import java.text.ParseException;

import ru.weldalix.core.client.widgets.HasValueOrThrow;

public class TakeWidget extends Composite implements HasValueOrThrow<Void>, HasEnabled
{
    interface TakeWidgetUiBinder extends UiBinder<FlowPanel, TakeWidget>
    {
        // Empty
    }

    private static TakeWidgetUiBinder uiBinder = GWT.create(TakeWidgetUiBinder.class);

    @UiField
    Anchor take;

    @UiField
    Anchor takeTeam;

    @Inject
    public TakeWidget()
    {
        // createAndBindUi fills the @UiField anchors, so take and takeTeam can be used only once
        // this constructor returns.
        initWidget((Widget)uiBinder.createAndBindUi(this));
    }

    @Override
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<Void> handler)
    {
        // Nothing in this class fires ValueChangeEvent, since setValue is empty, so handlers added
        // here receive only events that other code fires on this widget.
        return addHandler(handler, ValueChangeEvent.getType());
    }

    public Anchor getTake()
    {
        return take;
    }

    public Anchor getTakeTeam()
    {
        return takeTeam;
    }

    @Override
    public Void getValue()
    {
        return null;
    }

    @Override
    public Void getValueOrThrow() throws ParseException
    {
        return null;
    }

    @Override
    public boolean isEnabled()
    {
        // Reports only the take anchor's state. Because setEnabled changes both anchors together,
        // the two agree unless one is changed directly through its getter.
        return take.isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        take.setEnabled(enabled);
        takeTeam.setEnabled(enabled);
    }

    @Override
    public void setValue(Void value)
    {
        // Empty
    }

    @Override
    public void setValue(Void value, boolean fireEvents)
    {
        // Empty
    }
}
