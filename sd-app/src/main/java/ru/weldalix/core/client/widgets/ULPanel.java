package ru.weldalix.core.client.widgets;

import com.google.gwt.dom.client.Document;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.ComplexPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * Panel that renders as a UL element and attaches child widgets directly under it.
 */
public class ULPanel extends ComplexPanel
{
    public ULPanel()
    {
        setElement(Document.get().createULElement());
    }

    @Override
    public void add(Widget w)
    {
        add(w, getElement());
    }

    public void insert(Widget w, int beforeIndex)
    {
        // An index past the end appends the widget instead of failing.
        if(beforeIndex > getChildren().size())
        {
            add(w);
        }
        else
        {
            // A widget that is already a child of this panel moves: its removal shifts the later
            // children left, so the index is adjusted before the widget is detached.
            beforeIndex = adjustIndex(w, beforeIndex);
            w.removeFromParent();
            getChildren().insert(w, beforeIndex);
            DOM.insertChild(getElement(), w.getElement(), beforeIndex);
            adopt(w);
        }
    }

    /**
     * Прокрутить список вниз
     */
    public void scrollToBottom()
    {
        // Scroll height minus visible height is the largest scroll offset, for example 500 - 200 =
        // 300.
        int maxVerticalScrollPosition =
            getElement().getScrollHeight() - getElement().getClientHeight();
        getElement().setScrollTop(maxVerticalScrollPosition);
    }
}
