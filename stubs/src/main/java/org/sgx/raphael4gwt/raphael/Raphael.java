// Stand-in for the raphael4gwt class Raphael: creates a drawing surface in a page element through the
// Raphael library loaded in the page ($wnd.Raphael).
package org.sgx.raphael4gwt.raphael;

import com.google.gwt.dom.client.Element;

/**
 * Создание поверхности рисования в элементе страницы.
 */
public class Raphael
{
    private Raphael()
    {
    }

    public static native Paper paper(Element element, int width, int height) /*-{
        return $wnd.Raphael(element, width, height);
    }-*/;
}
