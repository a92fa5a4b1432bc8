/*
 * Directed subtype of Graph that adds no methods of its own.
 */
package ru.weldalix.metainfo.shared.elements.wf;

public interface DirectedGraph<V,E> extends Graph<V, E>
{

}
