/*
 * Declares the operations of a graph with vertex type V and edge type E: adding and removing
 * vertices and edges, membership tests, counts and degrees, and lookups of incident, neighbouring,
 * predecessor and successor elements. addEdge takes the edge's vertices as a collection rather
 * than a fixed pair, and getSource and getDest work on directed edges.
 */
package ru.weldalix.metainfo.shared.elements.wf;

import java.util.Collection;

public interface Hypergraph<V,E>
{
    boolean addEdge(E edge, Collection<? extends V> vertices);

    boolean addVertex(V vertex);

    boolean containsEdge(E edge);

    boolean containsVertex(V vertex);

    int degree(V vertex);

    E findEdge(V v1, V v2);

    Collection<E> findEdgeSet(V v1, V v2);

    V getDest(E directed_edge);

    int getEdgeCount();

    int getIncidentCount(E edge);

    Collection<E> getIncidentEdges(V vertex);

    Collection<V> getIncidentVertices(E vertex);

    Collection<E> getInEdges(V vertex);

    int getNeighborCount(V vertex);

    Collection<V> getNeighbors(V vertex);

    Collection<E> getOutEdges(V vertex);

    Collection<V> getPredecessors(V vertex);

    V getSource(E directed_edge);

    Collection<V> getSuccessors(V vertex);

    int getVertexCount();

    int inDegree(V vertex);

    boolean isIncident(V vertex, E edge);

    boolean isNeighbor(V v1, V v2);

    int outDegree(V vertex);

    boolean removeEdge(E edge);

    boolean removeVertex(V vertex);
}
