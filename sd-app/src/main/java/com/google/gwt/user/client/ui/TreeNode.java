/*
 * Defines a generic tree node whose type parameter is the implementing node type itself, so
 * parent, children and descendant iteration return that concrete type; the index-based methods may
 * throw IndexOutOfBoundsException.
 */
package com.google.gwt.user.client.ui;

import java.util.List;

/**
 * Узел дерева
 *
 * @param <T> конкретный тип узла
 */
public interface TreeNode<T extends TreeNode<T>>
{
    void addChild(T child);

    T getChild(int index) throws IndexOutOfBoundsException;

    int getChildIndex(T child);

    List<T> getChildren();

    int getChildrenCount();

    T getParent();

    void insertChild(int index, T child) throws IndexOutOfBoundsException;

    boolean isAncestor(T ancestor);

    boolean isLeaf();

    Iterable<T> iterateDescendants(boolean includeThis);

    /**
     * Удалить узел из родителя
     */
    void remove();

    T removeChild(int index) throws IndexOutOfBoundsException;

    boolean removeChild(T child);

    void removeChildren();
}
