package ru.weldalix.core.client.wf.graph.graph;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.sgx.raphael4gwt.raphael.Paper;

import ru.weldalix.metainfo.shared.elements.wf.ConnectionPoint;
import ru.weldalix.metainfo.shared.elements.wf.GraphModel;

/**
 * Представляет рабочий лист.
 * 
 */
public class GraphDrawable
{
    /**
     * Линии дуг. 
     */
    private final List<EdgeDrawable> edges = Lists.newArrayList();

    /**
     * Pushed to every vertex and edge on each draw, so a change takes effect only after the next
     * draw.
     */
    private boolean editable = false;

    private GraphModel model;

    /**
     * Обертка для CanvasWrapper.
     * 
     *  @see #getPaper()
     *  @see #setPaper(Paper)
     */
    private Paper paper;

    /**
     * Узлы
     */
    private final List<VertexDrawable> vertices = Lists.newArrayList();

    /**
     * Code of the state drawn as active; null means no state is highlighted.
     */
    private String activeStateCode;

    /**
     * Конструктор
     * 
     */
    public GraphDrawable()
    {
    }

    /**
     * Добавляет дугу.
     * 
     * @param edge дуга
     */
    public void addEdge(EdgeDrawable edge)
    {
        edges.add(edge);
    }

    /**
     * Добавляет узел
     * 
     * @param vertex узел
     */
    public void addVertex(VertexDrawable vertex)
    {
        vertices.add(vertex);
    }

    /**
     * Отображает граф.
     */
    public void draw()
    {
        // Reads the real rendered sizes first, so the bounds computed below include any height
        // growth from wrapped titles.
        updateStateDimensionsFromRaphael();

        // Groups vertices by their Y coordinate; the TreeMap keeps the rows in ascending Y order.
        Map<Integer, ArrayList<VertexDrawable>> layeredStates = new TreeMap<Integer, ArrayList<VertexDrawable>>();
        for (VertexDrawable state : vertices)
        {
            // Only a vertex whose code equals the active code is marked active; a null code leaves
            // every vertex inactive.
            boolean active = activeStateCode != null && activeStateCode.equals(state.getModel().getCode());
            state.setActive(active);
            state.setEditable(isEditable());
            state.draw(paper);

            Integer y = Integer.valueOf(state.getModel().getY());
            if (!layeredStates.containsKey(y))
            {
                layeredStates.put(y, Lists.<VertexDrawable> newArrayList());
            }
            layeredStates.get(y).add(state);
        }

        // расширяем размеры листа
        if (isEditable())
        {
            // In edit mode the width is kept and 100 extra pixels of height are added, leaving
            // room to drag states downward.
            paper.setSize(paper.getWidth(), getMaxHeight() + 100);
        }
        else
        {
            // In view mode the paper is shrunk to fit the content, with a 10 pixel bottom margin.
            paper.setSize(getMaxWidth(), getMaxHeight() + 10);
        }

        // отображаем дуги
        for (EdgeDrawable edge : edges)
        {
            // Edges are drawn after the vertices and the resize, so they use current vertex
            // positions and paper size.
            edge.setEditable(isEditable());
            edge.refresh(paper);
        }
    }

    public List<EdgeDrawable> getEdges()
    {
        return edges;
    }

    /**
     * Lowest edge of the content: the bottom of each vertex plus 10, or the Y of any edge bend
     * point. An empty graph gives 0.
     */
    public int getMaxHeight()
    {
        int maxHeight = 0;

        // проверяем высоту всех узлов
        for (VertexDrawable state : vertices)
        {
            // 10 это паддинг
            int curr = state.getModel().getY() + state.getModel().getHeight() + 10;
            if (maxHeight < curr)
            {
                maxHeight = curr;
            }
        }

        // проверяем все точки стыка перехода
        for (EdgeDrawable transition : edges)
        {
            for (ConnectionPoint pt : transition.getModel().getPoints())
            {
                if (maxHeight < pt.getY())
                {
                    maxHeight = pt.getY();
                }
            }
        }

        return maxHeight;
    }

    /**
     * Unlike getMaxHeight, this refreshes vertex sizes itself. The result adds a 10 pixel right
     * margin, so a vertex at x 40 with width 100 gives 150 + 10 = 160.
     */
    public int getMaxWidth()
    {
        updateStateDimensionsFromRaphael();

        int maxWidth = 0;
        // проверяем ширину всех узлов
        for (VertexDrawable state : vertices)
        {
            // 10 это паддинг
            int curr = state.getModel().getX() + state.getModel().getWidth() + 10;
            if (maxWidth < curr)
            {
                maxWidth = curr;
            }
        }

        // проверяем все точки стыка перехода
        for (EdgeDrawable transition : edges)
        {
            for (ConnectionPoint pt : transition.getModel().getPoints())
            {
                if (maxWidth < pt.getX())
                {
                    maxWidth = pt.getX();
                }
            }
        }

        return maxWidth + 10;
    }

    public GraphModel getModel()
    {
        return model;
    }

    /**
     * @return Обертка для CanvasWrapper.
     * 
     *  @see #getPaper()
     *  @see #setPaper(Paper)
     */
    public Paper getPaper()
    {
        return paper;
    }

    /**
     * @return Узлы
     */
    public List<VertexDrawable> getVertices()
    {
        return vertices;
    }

    /**
     * @return Софт режим обработки соединений
     */
    public boolean isEditable()
    {
        return editable;
    }

    /**
     * Удаляет дугу.
     * 
     * @param edge дуга
     */
    public void removeEdge(EdgeDrawable edge)
    {
        // The shapes are removed from the paper first; the drawable is then dropped from this list
        // and its model from the graph model.
        edge.remove(paper);
        edges.remove(edge);
        model.removeEdge(edge.getModel());
    }

    /**
     * Удаляет вершину.
     * 
     * @param vertex вершина
     */
    public void removeVertex(VertexDrawable vertex)
    {
        // Same order as removeEdge: shapes, then list entry, then model.
        vertex.remove(paper);
        vertices.remove(vertex);
        model.removeVertex(vertex.getModel());
    }

    public void setActiveState(String stateCode)
    {
        this.activeStateCode = stateCode;
    }

    /**
     * Устанавливает софт режим обработки соединения.<br/>
     * В soft правила предотвращения неудачных соединений отключаются.
     * 
     * @param value true - да, по умолчанию false.
     */
    public void setEditable(boolean value)
    {
        editable = value;
    }

    public void setModel(GraphModel model)
    {
        this.model = model;
    }

    /**
     * Задаем обертку для CanvasWrapper.
     * 
     * @param paper обертка
     *  @see #getPaper()
     *  @see #setPaper(Paper)
     */
    public void setPaper(Paper paper)
    {
        this.paper = paper;
    }

    /**
     * Copies the rendered rectangle sizes back into each vertex model; vertices not drawn yet keep
     * their model sizes.
     */
    public void updateStateDimensionsFromRaphael()
    {
        for (VertexDrawable state : vertices)
            state.updateDimensionsFromRaphael();
    }
}
