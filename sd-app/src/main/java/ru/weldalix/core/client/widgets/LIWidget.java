/*
 * Wraps a single <li> element. setHTML replaces its whole content and parses the string as markup
 * rather than escaping it.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.dom.client.Document;
import com.google.gwt.user.client.ui.Widget;

/**
 * Виджет элемента списка &lt;li&gt;.
 */
public class LIWidget extends Widget
{
    
    public LIWidget()
    {
        setElement(Document.get().createLIElement());
    }
    
    public void setHTML(String html)
    {
        getElement().setInnerHTML(html);
    }
}
