// Stand-in for the raphael4gwt class Paper: the drawing surface (an SVG canvas of the Raphael library)
// that creates rectangles, paths, texts and sets.
package org.sgx.raphael4gwt.raphael;

import org.sgx.raphael4gwt.raphael.pathobj.PathObject;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * Поверхность рисования: размеры, очистка и создание фигур.
 */
public class Paper extends JavaScriptObject
{
    protected Paper()
    {
    }

    public final native int getWidth() /*-{
        return this.width | 0;
    }-*/;

    public final native int getHeight() /*-{
        return this.height | 0;
    }-*/;

    public final native void setSize(int width, int height) /*-{
        this.setSize(width, height);
    }-*/;

    public final native void clear() /*-{
        this.clear();
    }-*/;

    public final native Rect rect(double x, double y, double width, double height) /*-{
        return this.rect(x, y, width, height);
    }-*/;

    public final native Rect rect(double x, double y, double width, double height, double radius) /*-{
        return this.rect(x, y, width, height, radius);
    }-*/;

    public final native Path path(String path) /*-{
        return this.path(path);
    }-*/;

    public final Path path(PathObject path)
    {
        return path(path.toString());
    }

    public final native Text text(double x, double y, String text) /*-{
        return this.text(x, y, text);
    }-*/;

    public final native Set set() /*-{
        return this.set();
    }-*/;
}
