/*
 * Workflow graph of VertexModel states joined by EdgeModel transitions, built on
 * DirectedSparseGraph and kept in step with two code-keyed indexes: vertexMap finds a vertex by
 * its code, and edgeMap finds an edge by the codes of its two ends. The overridden add and remove
 * methods update these indexes only after the superclass call returns true. Vertices must be added
 * before edges, because addEdge(EdgeModel) looks up its endpoints through vertexMap.
 * placeUnpositionedStates gives a position to states still at the origin.
 */
package ru.weldalix.metainfo.shared.elements.wf;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Graph model class
 *
 */
public class GraphModel extends DirectedSparseGraph<VertexModel, EdgeModel> implements Serializable, IsSerializable
{
    private static final long serialVersionUID = 2692621698295015780L;
    private HashMap<VertexModel, Integer> vertexNumbers = Maps.newHashMap();
    private HashMap<String, VertexModel> vertexMap = Maps.newHashMap();
    /**
     * Nested index from source code to target code to edge; a second edge between the same pair of
     * codes replaces the first one's entry.
     */
    private HashMap<String, HashMap<String, EdgeModel>> edgeMap = Maps.newHashMap();

    public static final int GRID_Y = 10;
    public static final int GRID_X = 10;
    public static final int DEFAULT_STATE_HEIGHT = 50;
    public static final int DEFAULT_STATE_WIDTH = 150;

    public boolean addEdge(EdgeModel e)
    {
        // Endpoints are looked up by code, so a code with no added vertex gives null here.
        return super.addEdge(e, getVertex(e.getFrom()), getVertex(e.getTo()));
    }

    @Override
    public boolean addEdge(EdgeModel e, Pair<? extends VertexModel> endpoints)
    {
        if(super.addEdge(e, endpoints))
        {
            // The first edge out of a source code creates its inner map; later edges add to that
            // map.
            if(edgeMap.containsKey(endpoints.getFirst().getCode()))
                edgeMap.get(endpoints.getFirst().getCode()).put(endpoints.getSecond().getCode(), e);
            else
            {
                HashMap<String, EdgeModel> map = Maps.newHashMap();
                map.put(endpoints.getSecond().getCode(), e);
                edgeMap.put(endpoints.getFirst().getCode(), map);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean addVertex(VertexModel v)
    {
        if(super.addVertex(v))
        {
            // Indexed by code for getVertex and containsVertex.
            vertexMap.put(v.getCode(), v);
            return true;
        }
        return false;
    }

    public boolean containsVertex(String code)
    {
        return vertexMap.containsKey(code);
    }

    public EdgeModel getEdge(ConnectionPoint connectionPoint)
    {
        return getEdge(connectionPoint.getFrom(), connectionPoint.getTo());
    }

    public EdgeModel getEdge(String from, String to)
    {
        // Returns null both when the source code has no outgoing entries and when it has no entry
        // for this target.
        if(!edgeMap.containsKey(from))
            return null;
        if(!edgeMap.get(from).containsKey(to))
            return null;
        return edgeMap.get(from).get(to);
    }

    public VertexModel getVertex(String code)
    {
        return vertexMap.get(code);
    }

    public Map<VertexModel, Integer> getVertexNumbers()
    {
        // Returns the live map, so changes made by one caller are seen by every later caller.
        return vertexNumbers;
    }

    /**
     * Расставить необрабатываемые (еще не расставленные) состояния
     */
    public void placeUnpositionedStates()
    {
        int maxY = 0;//самая нижняя граница по Y
        int leftX = GRID_X;//левая граница
        List<VertexModel> unpositionedStates = Lists.newArrayList();
        // Iterates the superclass's vertices map, so unplaced states are stacked in its key order.
        for(VertexModel state : vertices.keySet())
        {
            // A position of exactly (0, 0) marks a state as not yet placed.
            if(!(state.getX() == 0 && state.getY() == 0))
            {
                if(state.getX() < 160 && maxY < state.getY() + state.getHeight())//определяется с учетом того, что все уже расставленные находятся в зоне x<160, по которой была рассчитана ширина картинки
                    maxY = state.getY() + state.getHeight();
            }
            else
                unpositionedStates.add(state);
        }
        for(int i = 0; i < unpositionedStates.size(); i++)
        {
            VertexModel unposState = unpositionedStates.get(i);
            // Each unplaced state goes below maxY with a step of 2*DEFAULT_STATE_HEIGHT + GRID_Y =
            // 110; with maxY 200 the first lands at y 210, the second at 320 and the third at 430.
            int y = maxY + i * 2 * DEFAULT_STATE_HEIGHT + (i + 1) * GRID_Y;
            unposState.setPos(leftX, y);
        }
    }

    @Override
    public boolean removeEdge(EdgeModel e)
    {
        if(super.removeEdge(e))
        {
            // Relies on an edgeMap entry under e.getFrom(), which exists when the edge was added
            // with a first endpoint whose code equals that value.
            edgeMap.get(e.getFrom()).remove(e.getTo());
            return true;
        }
        return false;
    }

    @Override
    public boolean removeVertex(VertexModel v)
    {
        if(super.removeVertex(v))
        {
            vertexMap.remove(v.getCode());
            return true;
        }
        return false;
    }
}
