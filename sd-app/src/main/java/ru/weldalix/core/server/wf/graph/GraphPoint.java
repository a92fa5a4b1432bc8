/*
 * Mutable integer grid point compared by its x and y values.
 */
package ru.weldalix.core.server.wf.graph;

/**
 * Точка на поле трассировки графа переходов.
 */
public class GraphPoint
{
    private int x;
    private int y;

    public GraphPoint(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // The exact class comparison means a GraphPoint never equals a GraphRay at the same cell,
        // which keeps equals symmetric with the subclass.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        GraphPoint other = (GraphPoint)obj;
        return x == other.x && y == other.y;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    @Override
    public int hashCode()
    {
        // For example, (1, 2) gives 33, and so does (0, 33). Changing x or y while the point is in
        // a hash set or used as a map key loses it.
        return 31 * x + y;
    }

    public void setX(int x)
    {
        this.x = x;
    }

    public void setY(int y)
    {
        this.y = y;
    }

    @Override
    public String toString()
    {
        return "(" + x + ", " + y + ")";
    }
}
