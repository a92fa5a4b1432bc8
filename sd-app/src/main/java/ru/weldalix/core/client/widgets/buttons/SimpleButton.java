/*
 * Variant of Button that renders from its own template and additionally applies the simple, first
 * and last styles and a left float.
 */
package ru.weldalix.core.client.widgets.buttons;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.core.client.widgets.WidgetResources;

public class SimpleButton extends Button
{
    interface SimpleButtonUiBinder extends UiBinder<FocusPanel, SimpleButton>
    {}

    private static SimpleButtonUiBinder uiBinder;

    static
    {
        uiBinder = GWT.create(SimpleButtonUiBinder.class);
    }

    public SimpleButton()
    {
        super();
    }

    public SimpleButton(String text)
    {
        // Still runs the no-argument Button constructor first, so the widget is bound before the
        // text is set.
        setText(text);
    }

    @Override
    protected void fillWidgets()
    {
        super.fillWidgets();
        this.panel.addStyleName(WidgetResources.INSTANCE.buttons().gButtonSimple());
        setEnabled(true);
        addStyleName(WidgetResources.INSTANCE.buttons().gButtonFirst());
        addStyleName(WidgetResources.INSTANCE.buttons().gButtonLast());

        getElement().getStyle().setFloat(Style.Float.LEFT);
    }

    @Override
    protected void initWidget(Widget widget)
    {
        // The widget passed in by Button's constructor is discarded; this binder's widget is used
        // instead.
        widget = uiBinder.createAndBindUi(this);
        super.initWidget(widget);
    }
}
