/*
 * Holds the diagram box for one state: its position, size, title and code, and the connection
 * points attached to it. It maps to XML through the annotated getters and is serializable for Java
 * and GWT RPC. Equality and hash use only the code, so moving or resizing a vertex does not change
 * how it compares or where it sits in a hash set. The mutators change fields in place without
 * checks, so negative sizes or coordinates are stored as given.
 */
package ru.weldalix.metainfo.shared.elements.wf;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.HasCode;

/**
 * Визуальное представление состояния на диаграмме: прямоугольник с координатами, размерами,
 * названием и точками соединения с ребрами. Вершины равны, если равны коды состояний.
 */
@XmlType(name = "Vertex")
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement(name = "vertex")
public class VertexModel implements Serializable, IsSerializable, HasCode
{
    private static final long serialVersionUID = 1L;

    private int x;
    private int y;
    private int width;
    private int height;
    /** Название состояния */
    private String title;
    /** Код состояния */
    private String code;
    /** Крайние точки ребер, соединенных с вершиной */
    private ArrayList<ConnectionPoint> connections = Lists.newArrayList();

    /**
     * The connection list stays empty after this constructor; getConnections returns the live
     * list, so points can be added to it directly.
     */
    public VertexModel(int x, int y, int width, int height, String title, String code)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.title = title;
        this.code = code;
    }

    /**
     * Для JAXB и сериализации GWT
     */
    protected VertexModel()
    {
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof VertexModel))
        {
            return false;
        }
        VertexModel other = (VertexModel)obj;
        // Only the code is compared: two vertices with code "open" at different positions are
        // equal, and two vertices with null codes are equal.
        return null == code ? null == other.code : code.equals(other.code);
    }

    /**
     * Увеличивает высоту вершины до указанной; меньшая высота не применяется
     */
    public void extendHeight(int height)
    {
        // The height only grows: with height 40, extendHeight(30) keeps 40 and extendHeight(60)
        // sets 60.
        if (height > this.height)
        {
            this.height = height;
        }
    }

    @XmlElement
    public String getCode()
    {
        return code;
    }

    @XmlElement
    public ArrayList<ConnectionPoint> getConnections()
    {
        // Returns the stored list, not a copy; setConnections replaces it with whatever reference
        // it is given.
        return connections;
    }

    @XmlElement
    public int getHeight()
    {
        return height;
    }

    @XmlElement
    public String getTitle()
    {
        return title;
    }

    @XmlElement
    public int getWidth()
    {
        return width;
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
        // Matches equals by hashing only the code; a null code hashes to 0.
        return null == code ? 0 : code.hashCode();
    }

    /**
     * Сдвигает вершину на указанное расстояние
     */
    public void moveBy(int dx, int dy)
    {
        // The shift is relative: at (10, 20), moveBy(5, -3) gives (15, 17). Int overflow wraps
        // without error.
        x += dx;
        y += dy;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setConnections(ArrayList<ConnectionPoint> connections)
    {
        this.connections = connections;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    /**
     * Перемещает вершину в указанную точку
     */
    public void setPos(int x, int y)
    {
        // Unlike moveBy, this sets absolute coordinates and ignores the old position.
        this.x = x;
        this.y = y;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setWidth(int width)
    {
        this.width = width;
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
        // For example, code "open" at (10, 20) with size 100x40 prints "open(10, 20, 100x40)".
        return code + "(" + x + ", " + y + ", " + width + "x" + height + ")";
    }
}
