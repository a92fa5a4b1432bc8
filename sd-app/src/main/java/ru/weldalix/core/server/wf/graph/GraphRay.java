/*
 * Grid point tagged with a final direction; equality and hashing include the direction.
 */
package ru.weldalix.core.server.wf.graph;

/**
 * Точка на поле трассировки графа переходов вместе с направлением движения через неё.
 */
public class GraphRay extends GraphPoint
{
    private final GraphDirection direction;

    public GraphRay(int x, int y, GraphDirection direction)
    {
        super(x, y);
        this.direction = direction;
    }

    @Override
    public boolean equals(Object obj)
    {
        // The cast is safe because super.equals has already checked that obj has this exact class.
        // Directions are compared by identity.
        return super.equals(obj) && direction == ((GraphRay)obj).direction;
    }

    public GraphDirection getDirection()
    {
        return direction;
    }

    @Override
    public int hashCode()
    {
        // A null direction adds 0, so such a ray hashes as 31 times its point hash.
        return 31 * super.hashCode() + (direction == null ? 0 : direction.hashCode());
    }

    @Override
    public String toString()
    {
        // The direction is appended with no separator, for example "(1, 2)" followed directly by
        // the direction's text.
        return super.toString() + direction;
    }
}
