/*
 * Stores a directed graph that allows at most one edge per ordered vertex pair, and keeps two maps
 * in step. The edges map links each edge to its (source, dest) pair. The vertices map links each
 * vertex to two maps: incoming edges keyed by source vertex, and outgoing edges keyed by dest
 * vertex. Only addVertex, addEdge, removeEdge and removeVertex change the graph, and each updates
 * both maps together, so findEdge, getSuccessors and getInEdges are single hash lookups. An edge
 * a→b and an edge b→a can exist together as separate edges. Most queries on an absent vertex or
 * edge return null, 0 or false; getOpposite throws instead.
 */
package ru.weldalix.metainfo.shared.elements.wf;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Разреженный ориентированный граф без кратных ребер: для каждой вершины хранятся входящие и
 * исходящие ребра по смежным вершинам, для каждого ребра - его начало и конец.
 *
 * @param <V> тип вершин
 * @param <E> тип ребер
 */
public class DirectedSparseGraph<V, E> implements DirectedGraph<V, E>, Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Вершины: для каждой вершины пара {входящие ребра по начальной вершине, исходящие ребра по
     * конечной вершине}
     */
    protected HashMap<V, Pair<HashMap<V, E>>> vertices = new HashMap<V, Pair<HashMap<V, E>>>();

    /**
     * Ребра: для каждого ребра пара {начальная вершина, конечная вершина}
     */
    protected HashMap<E, Pair<V>> edges = new HashMap<E, Pair<V>>();

    /**
     * The collection's iteration order sets the direction: the first element is the source and the
     * second is the dest. For a HashSet that order need not match insertion order, and a set
     * cannot hold a self-loop's single vertex twice. A null collection, or any size other than 2,
     * throws before the graph is changed.
     */
    @Override
    public boolean addEdge(E edge, Collection<? extends V> vertices)
    {
        if (null == vertices || vertices.size() != 2)
        {
            throw new IllegalArgumentException("Edge must connect exactly 2 vertices");
        }
        Iterator<? extends V> it = vertices.iterator();
        return addEdge(edge, it.next(), it.next());
    }

    /**
     * v1 becomes the source and v2 the dest.
     */
    @Override
    public boolean addEdge(E e, V v1, V v2)
    {
        return addEdge(e, new Pair<V>(v1, v2));
    }

    /**
     * Добавляет ребро между концами пары; недостающие вершины добавляются
     *
     * @return false, если такое ребро уже есть между теми же вершинами
     * @throws IllegalArgumentException если ребро уже соединяет другие вершины или вершины уже
     *             соединены другим ребром
     */
    public boolean addEdge(E edge, Pair<? extends V> endpoints)
    {
        if (null == edge || null == endpoints)
        {
            throw new IllegalArgumentException("Edge and endpoints can't be null");
        }
        // The endpoints are copied into a new Pair, so the graph does not hold the caller's
        // object. The Pair.equals comparison below is by value. Example: with edge e stored as <a,
        // b>, addEdge(e, a, b) returns false, while addEdge(e, b, a) throws, because <b, a> is not
        // equal to <a, b>.
        Pair<V> newEndpoints = new Pair<V>(endpoints.getFirst(), endpoints.getSecond());
        if (containsEdge(edge))
        {
            if (getEndpoints(edge).equals(newEndpoints))
            {
                return false;
            }
            throw new IllegalArgumentException("Edge " + edge + " already connects other vertices");
        }
        V source = newEndpoints.getFirst();
        V dest = newEndpoints.getSecond();
        // Only the source→dest direction is checked, so an existing dest→source edge does not
        // block this one. All checks run before any change, so a rejected edge leaves the graph
        // exactly as it was.
        if (null != findEdge(source, dest))
        {
            throw new IllegalArgumentException("Vertices " + source + " and " + dest + " are already connected");
        }
        // addVertex returns false for a vertex already present. For a self-loop, where source
        // equals dest, the second call does nothing.
        addVertex(source);
        addVertex(dest);
        edges.put(edge, newEndpoints);
        // The edge is recorded in the source's outgoing map under dest and in the dest's incoming
        // map under source. For a self-loop on v, the same edge lands in both of v's maps.
        vertices.get(source).getSecond().put(dest, edge);
        vertices.get(dest).getFirst().put(source, edge);
        return true;
    }

    @Override
    public boolean addVertex(V vertex)
    {
        if (null == vertex)
        {
            throw new IllegalArgumentException("Vertex can't be null");
        }
        if (containsVertex(vertex))
        {
            return false;
        }
        // A new vertex starts with empty incoming and outgoing maps. Calling addVertex on an
        // existing vertex returns false earlier and never resets its maps.
        vertices.put(vertex, new Pair<HashMap<V, E>>(new HashMap<V, E>(), new HashMap<V, E>()));
        return true;
    }

    @Override
    public boolean containsEdge(E edge)
    {
        return edges.containsKey(edge);
    }

    @Override
    public boolean containsVertex(V vertex)
    {
        return vertices.containsKey(vertex);
    }

    @Override
    public int degree(V vertex)
    {
        // Counts distinct incident edges, so a self-loop, which sits in both maps, is counted
        // once. Example: a vertex a with edges a→b, c→a and a→a has degree 3.
        return getIncidentEdges(vertex).size();
    }

    @Override
    public E findEdge(V v1, V v2)
    {
        if (!containsVertex(v1) || !containsVertex(v2))
        {
            return null;
        }
        // Only v1's outgoing map is read, so findEdge(b, a) is null when only a→b exists.
        return vertices.get(v1).getSecond().get(v2);
    }

    @Override
    public Collection<E> findEdgeSet(V v1, V v2)
    {
        E edge = findEdge(v1, v2);
        // The result holds at most one edge, because addEdge rejects a second edge between the
        // same ordered pair.
        return null == edge ? Collections.<E> emptySet() : Collections.singleton(edge);
    }

    @Override
    public V getDest(E directedEdge)
    {
        return containsEdge(directedEdge) ? edges.get(directedEdge).getSecond() : null;
    }

    @Override
    public int getEdgeCount()
    {
        return edges.size();
    }

    /**
     * @return ребра с их концами
     */
    public HashMap<E, Pair<V>> getEdges()
    {
        // Returns the internal map itself, so changes made through it skip addEdge and removeEdge
        // and must keep the vertices map in step by hand.
        return edges;
    }

    @Override
    public Pair<V> getEndpoints(E edge)
    {
        return edges.get(edge);
    }

    @Override
    public int getIncidentCount(E edge)
    {
        if (!containsEdge(edge))
        {
            return 0;
        }
        // Gives 2 for a normal edge and 1 for a self-loop, because the set of incident vertices
        // drops the repeated endpoint.
        return getIncidentVertices(edge).size();
    }

    @Override
    public Collection<E> getIncidentEdges(V vertex)
    {
        if (!containsVertex(vertex))
        {
            return null;
        }
        // The union of in-edges and out-edges is copied into a new set, so the result does not
        // change with the graph and lists a self-loop once.
        Set<E> result = Sets.newHashSet(getInEdges(vertex));
        result.addAll(getOutEdges(vertex));
        return Collections.unmodifiableSet(result);
    }

    @Override
    public Collection<V> getIncidentVertices(E edge)
    {
        Pair<V> endpoints = edges.get(edge);
        if (null == endpoints)
        {
            return null;
        }
        Set<V> result = new HashSet<V>();
        result.add(endpoints.getFirst());
        result.add(endpoints.getSecond());
        return Collections.unmodifiableSet(result);
    }

    @Override
    public Collection<E> getInEdges(V vertex)
    {
        if (!containsVertex(vertex))
        {
            return null;
        }
        // A read-only view over the incoming map's values, so later changes to the graph show
        // through it.
        return Collections.unmodifiableCollection(vertices.get(vertex).getFirst().values());
    }

    @Override
    public int getNeighborCount(V vertex)
    {
        Collection<V> neighbors = getNeighbors(vertex);
        return null == neighbors ? 0 : neighbors.size();
    }

    @Override
    public Collection<V> getNeighbors(V vertex)
    {
        if (!containsVertex(vertex))
        {
            return null;
        }
        // Neighbors are the union of predecessors and successors, so a vertex with a self-loop
        // counts as its own neighbor.
        Set<V> result = Sets.newHashSet(vertices.get(vertex).getFirst().keySet());
        result.addAll(vertices.get(vertex).getSecond().keySet());
        return Collections.unmodifiableSet(result);
    }

    @Override
    public V getOpposite(V vertex, E edge)
    {
        Pair<V> endpoints = getEndpoints(edge);
        if (null == endpoints)
        {
            throw new IllegalArgumentException("Edge " + edge + " is not in the graph");
        }
        // For a self-loop the first check matches, and the same vertex is returned.
        if (vertex.equals(endpoints.getFirst()))
        {
            return endpoints.getSecond();
        }
        if (vertex.equals(endpoints.getSecond()))
        {
            return endpoints.getFirst();
        }
        throw new IllegalArgumentException(vertex + " is not incident to " + edge);
    }

    @Override
    public Collection<E> getOutEdges(V vertex)
    {
        if (!containsVertex(vertex))
        {
            return null;
        }
        return Collections.unmodifiableCollection(vertices.get(vertex).getSecond().values());
    }

    @Override
    public int getPredecessorCount(V vertex)
    {
        Collection<V> predecessors = getPredecessors(vertex);
        return null == predecessors ? 0 : predecessors.size();
    }

    @Override
    public Collection<V> getPredecessors(V vertex)
    {
        if (!containsVertex(vertex))
        {
            return null;
        }
        // The incoming map is keyed by source vertex, so its key set holds exactly the
        // predecessors.
        return Collections.unmodifiableCollection(vertices.get(vertex).getFirst().keySet());
    }

    @Override
    public V getSource(E directedEdge)
    {
        return containsEdge(directedEdge) ? edges.get(directedEdge).getFirst() : null;
    }

    @Override
    public int getSuccessorCount(V vertex)
    {
        Collection<V> successors = getSuccessors(vertex);
        return null == successors ? 0 : successors.size();
    }

    @Override
    public Collection<V> getSuccessors(V vertex)
    {
        if (!containsVertex(vertex))
        {
            return null;
        }
        return Collections.unmodifiableCollection(vertices.get(vertex).getSecond().keySet());
    }

    @Override
    public int getVertexCount()
    {
        return vertices.size();
    }

    /**
     * @return вершины с их входящими и исходящими ребрами
     */
    public HashMap<V, Pair<HashMap<V, E>>> getVertices()
    {
        // Returns the internal map itself, so changes made through it skip the graph's methods and
        // must keep the edges map in step by hand.
        return vertices;
    }

    @Override
    public int inDegree(V vertex)
    {
        Collection<E> inEdges = getInEdges(vertex);
        return null == inEdges ? 0 : inEdges.size();
    }

    @Override
    public boolean isDest(V vertex, E edge)
    {
        return containsEdge(edge) && vertex.equals(getDest(edge));
    }

    @Override
    public boolean isIncident(V vertex, E edge)
    {
        Pair<V> endpoints = edges.get(edge);
        return null != endpoints && (vertex.equals(endpoints.getFirst()) || vertex.equals(endpoints.getSecond()));
    }

    @Override
    public boolean isNeighbor(V v1, V v2)
    {
        // Both directions are checked, unlike findEdge, which checks only v1→v2.
        return null != findEdge(v1, v2) || null != findEdge(v2, v1);
    }

    @Override
    public boolean isPredecessor(V v1, V v2)
    {
        // True when an edge v1→v2 exists, because v2's incoming map is keyed by source.
        return containsVertex(v2) && vertices.get(v2).getFirst().containsKey(v1);
    }

    @Override
    public boolean isSource(V vertex, E edge)
    {
        return containsEdge(edge) && vertex.equals(getSource(edge));
    }

    @Override
    public boolean isSuccessor(V v1, V v2)
    {
        // True when an edge v2→v1 exists, because v2's outgoing map is keyed by dest; v1 is then a
        // successor of v2.
        return containsVertex(v2) && vertices.get(v2).getSecond().containsKey(v1);
    }

    @Override
    public int outDegree(V vertex)
    {
        Collection<E> outEdges = getOutEdges(vertex);
        return null == outEdges ? 0 : outEdges.size();
    }

    @Override
    public boolean removeEdge(E edge)
    {
        if (!containsEdge(edge))
        {
            return false;
        }
        // remove hands back the stored endpoints, which locate the two map entries to drop. Both
        // endpoint vertices stay in the graph even if they become isolated.
        Pair<V> endpoints = edges.remove(edge);
        vertices.get(endpoints.getFirst()).getSecond().remove(endpoints.getSecond());
        vertices.get(endpoints.getSecond()).getFirst().remove(endpoints.getFirst());
        return true;
    }

    @Override
    public boolean removeVertex(V vertex)
    {
        if (!containsVertex(vertex))
        {
            return false;
        }
        // Incident edges are copied into a list first because removeEdge changes the maps being
        // read. A self-loop appears in the list twice, and the second removeEdge call just returns
        // false.
        ArrayList<E> incident = Lists.newArrayList(vertices.get(vertex).getFirst().values());
        incident.addAll(vertices.get(vertex).getSecond().values());
        for (E edge : incident)
        {
            removeEdge(edge);
        }
        // The vertex is removed last, after removeEdge has emptied its maps and cleared its
        // entries from its neighbors' maps.
        vertices.remove(vertex);
        return true;
    }
}
