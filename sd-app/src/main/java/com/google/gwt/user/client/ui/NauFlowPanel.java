package com.google.gwt.user.client.ui;

import com.google.gwt.dom.client.Element;

/**
 * A {@link FlowPanel} that can be built on an existing element and allows
 * adding widgets to a given container element.
 */
public class NauFlowPanel extends FlowPanel {
    public NauFlowPanel() {
        super();
    }

    public NauFlowPanel(Element element) {
        super();
        setElement(element);
    }

    /**
     * Adds a widget to the panel, attaching it to the given container.
     * 
     * @param child
     *            the widget to be added
     * @param container
     *            the element the widget is attached to
     */
    @Override
    public void add(Widget child, Element container) {
        super.add(child, container);
    }
}
