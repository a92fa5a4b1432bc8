package ru.weldalix.metainfo.shared.elements.wf;

import java.util.Collection;

/**
 * Directed graph contract over Hypergraph. Each edge is read as going from its source to its dest.
 */
public interface Graph<V, E> extends Hypergraph<V, E>
{

    /**
     * Add a directed edge with specified order v1 and v2.
     */
    boolean addEdge(E e, V v1, V v2);

    /**
     * Returns the end vertex of a directed edge. getSource returns the start vertex.
     */
    @Override
    V getDest(E directed_edge);

    /**
     * Returns both vertices of the edge as a pair.
     */
    Pair<V> getEndpoints(E e);

    @Override
    Collection<E> getInEdges(V v);

    /**
     * Return the vertex at the other end of edge from vertex.
     */
    V getOpposite(V vertex, E edge);

    @Override
    Collection<E> getOutEdges(V v);

    int getPredecessorCount(V v);

    @Override
    Collection<V> getPredecessors(V vertex);

    @Override
    V getSource(E directed_edge);

    int getSuccessorCount(V v);

    @Override
    Collection<V> getSuccessors(V vertex);

    @Override
    int inDegree(V v);

    /**
     * @return true if v is the dest of edge; return false if v is not the dest of edge, or if edge
     *         is not in the graph
     */
    boolean isDest(V v, E edge);

    /**
     * Determine whether v1 is a predecessor of v2.
     */
    boolean isPredecessor(V v1, V v2);

    /**
     * @return true if v is the source of edge; return false if v is not the source of edge, or if
     *         edge is not in the graph
     */
    boolean isSource(V v, E edge);

    /**
     * Determine whether v1 is a successor of v2.
     */
    boolean isSuccessor(V v1, V v2);

    @Override
    int outDegree(V v);

}
