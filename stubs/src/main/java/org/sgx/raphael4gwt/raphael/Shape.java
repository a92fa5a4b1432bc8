// Stand-in for the raphael4gwt class Shape: an element drawn on the surface (a Raphael element), with its
// attributes, bounds, order, transforms and the mouse and drag listeners registered on it.
package org.sgx.raphael4gwt.raphael;

import java.util.HashMap;
import java.util.Map;

import org.sgx.raphael4gwt.raphael.event.DDListener;
import org.sgx.raphael4gwt.raphael.event.MouseEventListener;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * Фигура на поверхности рисования: атрибуты, границы, порядок, преобразования и слушатели мыши.
 */
public class Shape extends JavaScriptObject
{
    /**
     * Границы фигуры.
     */
    public static class BBox extends JavaScriptObject
    {
        protected BBox()
        {
        }

        public final native double getX() /*-{
            return this.x;
        }-*/;

        public final native double getY() /*-{
            return this.y;
        }-*/;

        public final native double getWidth() /*-{
            return this.width;
        }-*/;

        public final native double getHeight() /*-{
            return this.height;
        }-*/;
    }

    /**
     * Функция-обработчик на каждого слушателя, чтобы unclick снимал тот же обработчик, что поставил
     * click.
     */
    private static final Map<MouseEventListener, JavaScriptObject> CLICK_HANDLERS = new HashMap<MouseEventListener, JavaScriptObject>();

    protected Shape()
    {
    }

    public final native void setAttribute(String name, String value) /*-{
        this.attr(name, value);
    }-*/;

    public final native void setAttribute(String name, double value) /*-{
        this.attr(name, value);
    }-*/;

    public final native String getAttribute(String name) /*-{
        var value = this.attr(name);
        return value == null ? null : String(value);
    }-*/;

    public final native BBox getBBox() /*-{
        return this.getBBox();
    }-*/;

    public final native void toBack() /*-{
        this.toBack();
    }-*/;

    public final native void insertAfter(Shape shape) /*-{
        this.insertAfter(shape);
    }-*/;

    public final native void remove() /*-{
        this.remove();
    }-*/;

    /**
     * Задать преобразование (строка Raphael, например "T10,20"; пустая строка снимает его).
     */
    public final native void transform(String transform) /*-{
        this.transform(transform);
    }-*/;

    /**
     * Сдвинуть фигуру на (dx, dy), изменив её координаты, а не преобразование.
     */
    public final native void translateNT(double dx, double dy) /*-{
        if (this.type == "path") {
            this.attr("path", $wnd.Raphael.transformPath(this.attr("path"), "t" + dx + "," + dy));
        } else if (this.type == "set") {
            this.forEach(function (el) {
                el.@org.sgx.raphael4gwt.raphael.Shape::translateNT(DD)(dx, dy);
            });
        } else {
            this.attr({x: this.attr("x") + dx, y: this.attr("y") + dy});
        }
    }-*/;

    public final void click(MouseEventListener listener)
    {
        clickNative(handlerFor(listener));
    }

    public final void unclick(MouseEventListener listener)
    {
        JavaScriptObject handler = CLICK_HANDLERS.get(listener);
        if (handler != null)
        {
            unclickNative(handler);
        }
    }

    public final native void drag(DDListener listener) /*-{
        this.drag($entry(function (dx, dy, x, y, event) {
            listener.@org.sgx.raphael4gwt.raphael.event.DDListener::onMove(IIIILcom/google/gwt/dom/client/NativeEvent;)(dx | 0, dy | 0, x | 0, y | 0, event);
        }), $entry(function (x, y, event) {
            listener.@org.sgx.raphael4gwt.raphael.event.DDListener::onStart(IILcom/google/gwt/dom/client/NativeEvent;)(x | 0, y | 0, event);
        }), $entry(function (event) {
            listener.@org.sgx.raphael4gwt.raphael.event.DDListener::onEnd(Lcom/google/gwt/dom/client/NativeEvent;)(event);
        }));
    }-*/;

    private static JavaScriptObject handlerFor(MouseEventListener listener)
    {
        JavaScriptObject handler = CLICK_HANDLERS.get(listener);
        if (handler == null)
        {
            handler = wrap(listener);
            CLICK_HANDLERS.put(listener, handler);
        }
        return handler;
    }

    private static native JavaScriptObject wrap(MouseEventListener listener) /*-{
        return $entry(function (event) {
            listener.@org.sgx.raphael4gwt.raphael.event.MouseEventListener::notifyMouseEvent(Lcom/google/gwt/dom/client/NativeEvent;)(event);
        });
    }-*/;

    private native void clickNative(JavaScriptObject handler) /*-{
        this.click(handler);
    }-*/;

    private native void unclickNative(JavaScriptObject handler) /*-{
        this.unclick(handler);
    }-*/;
}
