/*
 * Composite of an outer flow panel wrapping an inner flow panel, where callers place content
 * through getInnerPanel; style names are fanned out to both panels with distinct suffixes.
 */
package ru.weldalix.core.client.widgets.gui;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

/**
 * Элемент из внешней и внутренней панелей.
 * <p>
 * Стиль, добавляемый элементу, переносится на обе панели с суффиксами "OuterPanel" и "InnerPanel".
 */
public class Repeater extends Composite
{
    interface RepeaterUiBinder extends UiBinder<FlowPanel, Repeater>
    {
    }

    private static RepeaterUiBinder uiBinder = GWT.create(RepeaterUiBinder.class);
    @UiField
    FlowPanel panel;
    @UiField
    FlowPanel innerPanel;

    @Inject
    public Repeater()
    {
        initWidget(uiBinder.createAndBindUi(this));
        addStyleName("Repeater");
    }

    @Override
    public void addStyleName(String style)
    {
        // Does not call super, so the plain name is never applied; e.g. addStyleName("Menu") adds
        // MenuOuterPanel and MenuInnerPanel. It runs from the constructor, so binding must come
        // first.
        panel.addStyleName(style + "OuterPanel");
        innerPanel.addStyleName(style + "InnerPanel");
    }

    public FlowPanel getInnerPanel()
    {
        return innerPanel;
    }
}
