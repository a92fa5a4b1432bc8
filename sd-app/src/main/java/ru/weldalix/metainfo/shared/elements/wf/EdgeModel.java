package ru.weldalix.metainfo.shared.elements.wf;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Визуальное представление связи между двумя состояниями на диаграмме.
 */
@XmlType(name = "Edge")
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement(name = "edge")
public class EdgeModel implements Serializable, IsSerializable
{
    private static final long serialVersionUID = 5291826155122311575L;

    /**
     * Guava functions for transforming collections of edges by from, to or points.
     */
    public static final Function<EdgeModel, String> FROM_EXTRACTOR = new Function<EdgeModel, String>()
    {
        @Override
        public String apply(EdgeModel input)
        {
            return input.getFrom();
        }
    };
    public static final Function<EdgeModel, String> TO_EXTRACTOR = new Function<EdgeModel, String>()
    {
        @Override
        public String apply(EdgeModel input)
        {
            return input.getTo();
        }
    };
    public static final Function<EdgeModel, List<ConnectionPoint>> POINT_EXTRACTOR = new Function<EdgeModel, List<ConnectionPoint>>()
    {
        @Override
        public List<ConnectionPoint> apply(EdgeModel input)
        {
            return input.getPoints();
        }
    };

    // VertexModel that is starting point for the edge
    private String from;

    // VertexModel that is ending point for the edge
    private String to;

    /**
     * Ordered route from the from vertex to the to vertex. The first and last points are also held
     * in the vertices' connections, see clearPoints. getPoints returns this live list.
     */
    private ArrayList<ConnectionPoint> points = Lists.newArrayList();

    public EdgeModel(String from, String to)
    {
        this.from = from;
        this.to = to;
    }

    /**
     * No-argument constructor for JAXB and GWT deserialization.
     */
    protected EdgeModel()
    {
        //not allowed to create from outside
    }

    /**
     * Добавляет к текущему ребру точку соединения, назначая ей начальную и
     * конечную вершины ребра.
     * 
     * @param pt
     *            точка ребра
     */
    public void addPoint(ConnectionPoint pt)
    {
        // A point can belong to one edge only. It is accepted only while from and to are both
        // empty, then stamped with this edge's vertices.
        if (ObjectUtils.isEmpty(pt.getFrom()) && ObjectUtils.isEmpty(pt.getTo()))
        {
            pt.setFrom(from);
            pt.setTo(to);
            points.add(pt);
        }
        else
        {
            throw new IllegalArgumentException("TODO: Connection Points with multiple transitions");
        }
    }

    /**
     * Удаляет все точки ребра, а крайние точки - также из соединений вершин.
     * 
     * @param graph
     *            граф, которому принадлежит диаграмма
     */
    public void clearPoints(GraphModel graph)
    {
        // With fewer than two points, the vertices' connections are left alone and only the list
        // is cleared.
        if (points.size() >= 2)
        {
            graph.getVertex(from).getConnections().remove(points.get(0));
            graph.getVertex(to).getConnections().remove(points.get(points.size() - 1));
        }
        points.clear();
    }

    /**
     * Identity is the pair of vertex codes. Points are ignored, so edges between the same two
     * states are equal whatever their route. hashCode uses the same pair.
     */
    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof EdgeModel))
        {
            return false;
        }

        EdgeModel model = (EdgeModel)o;
        return ObjectUtils.equals(from, model.from) && ObjectUtils.equals(to, model.to);
    }

    @XmlElement
    public String getFrom()
    {
        return from;
    }

    /**
     * Получить оппозитную точку соединения
     * @param pt
     *            крайняя точка ребра
     */
    public ConnectionPoint getOppositeEndPoint(ConnectionPoint pt)
    {
        // Needs at least one point. The first point returns the last one; any other argument
        // returns the first.
        if (pt.equals(points.get(0)))
        {
            return points.get(points.size() - 1);
        }
        return points.get(0);
    }

    @XmlElement
    public ArrayList<ConnectionPoint> getPoints()
    {
        return points;
    }

    @XmlElement
    public String getTo()
    {
        return to;
    }

    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(from, to);
    }

    /**
     * Устанавливает начальную вершину
     */
    public void setFrom(String from)
    {
        this.from = from;
    }

    /**
     * Устанавливает конечную вершину
     */
    public void setTo(String to)
    {
        this.to = to;
    }

    @Override
    public String toString()
    {
        return from + "->" + to + ": " + points;
    }
}
