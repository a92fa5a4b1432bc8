/*
 * Holds one point of an edge on a diagram: integer x and y, the vertex side it lies on, and the
 * from and to vertex names of its edge. Outside code gets instances through the static create
 * methods, because the constructor is protected. FilterBySide is a Guava predicate that keeps
 * points whose side equals a given code. Equality compares all five fields, while the hash uses
 * only the coordinates.
 */
package ru.weldalix.metainfo.shared.elements.wf;

import com.google.common.base.Predicate;
import com.google.common.collect.Sets;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Точка соединения ребра графа с координатами x и y на диаграмме и стороной
 * вершины, к которой она относится.
 */
@XmlType(name = "ConnectionPoint")
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement(name = "connectionPoint")
public class ConnectionPoint implements Serializable, IsSerializable
{
    /**
     * Used to filter points by side
     */
    public static class FilterBySide implements Predicate<ConnectionPoint>
    {

        private final String side;

        public FilterBySide(String side)
        {
            this.side = side;
        }

        @Override
        public boolean apply(ConnectionPoint input)
        {
            return ObjectUtils.equals(side, input.getSide());
        }

    }

    public static final String LEFT = "l";

    public static final String RIGHT = "r";
    public static final String TOP = "t";
    public static final String BOTTOM = "b";
    /**
     * VERTICAL holds the left and right side codes and HORIZONTAL holds the top and bottom ones,
     * so a membership test tells which axis a side belongs to.
     */
    public static final Set<String> VERTICAL = Sets.newHashSet(LEFT, RIGHT);
    public static final Set<String> HORIZONTAL = Sets.newHashSet(TOP, BOTTOM);

    private static final long serialVersionUID = -4986117638782400841L;

    public static ConnectionPoint create(int x, int y)
    {
        // The default side is an empty string, which equals none of the four side codes.
        return create(x, y, "");
    }

    public static ConnectionPoint create(int x, int y, String side)
    {
        ConnectionPoint pt = new ConnectionPoint();
        pt.x = x;
        pt.y = y;
        pt.side = side;
        return pt;
    }

    private int x, y;

    private String side;

    /**
     * from and to stay null after create; EdgeModel.addPoint fills them in from its own endpoints.
     */
    private String from;

    private String to;

    protected ConnectionPoint()
    {
        // protection from creation from outside
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof ConnectionPoint))
        {
            return false;
        }

        ConnectionPoint point = (ConnectionPoint)o;
        return x == point.x && y == point.y && ObjectUtils.equals(side, point.side)
                && ObjectUtils.equals(from, point.from) && ObjectUtils.equals(to, point.to);
    }

    @XmlElement
    public String getFrom()
    {
        return from;
    }

    @XmlElement
    public String getSide()
    {
        return side;
    }

    @XmlElement
    public String getTo()
    {
        return to;
    }

    @XmlElement
    public int getX()
    {
        return x;
    }

    @XmlElement
    public int getY()
    {
        return y;
    }

    @Override
    public int hashCode()
    {
        // The hash reads only x and y, which stays consistent with equals because equal points
        // share coordinates; for x=2, y=3 it gives (17*23+2)*23+3 = 9042.
        int hash = 17;
        hash *= 23;
        hash += x;
        hash *= 23;
        hash += y;
        return hash;
    }

    public void setFrom(String from)
    {
        this.from = from;
    }

    /**
     * Changing x or y changes hashCode, so a point should not be moved while it sits in a
     * hash-based collection.
     */
    public void setPos(int newX, int newY)
    {
        x = newX;
        y = newY;
    }

    public void setSide(String side)
    {
        this.side = side;
    }

    public void setTo(String to)
    {
        this.to = to;
    }

    public void setX(int value)
    {
        this.x = value;
    }

    public void setY(int value)
    {
        this.y = value;
    }

    @Override
    public String toString()
    {
        // The text shows coordinates and side only, not from or to.
        return "[x=" + x + ", y=" + y + ", side=" + side + ']';
    }
}
