/*
 * Reads the widget wrapped by a Composite through JSNI, calling its protected getWidget method
 * from native code.
 */
package ru.weldalix.core.client.utils;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Widget;

public class GWTUtils
{
    /*
     * Возвращает виджет, обёрнутый в Composite
     */
    public static native <T extends Widget> T getWrapped(Composite composite) /*-{
        return composite.@com.google.gwt.user.client.ui.Composite::getWidget()();
    }-*/;
}
