// Stand-in for the raphael4gwt class PathObject: builds an SVG path string from a move and line segments.
package org.sgx.raphael4gwt.raphael.pathobj;

/**
 * Построитель строки пути SVG: начальная точка и отрезки.
 */
public class PathObject
{
    private final StringBuilder path = new StringBuilder();

    private PathObject()
    {
    }

    /**
     * Путь, начинающийся в точке (x, y).
     */
    public static PathObject create(double x, double y)
    {
        PathObject pathObject = new PathObject();
        pathObject.path.append('M').append(x).append(',').append(y);
        return pathObject;
    }

    /**
     * Отрезок до точки (x, y).
     */
    public PathObject L(double x, double y)
    {
        path.append('L').append(x).append(',').append(y);
        return this;
    }

    @Override
    public String toString()
    {
        return path.toString();
    }
}
