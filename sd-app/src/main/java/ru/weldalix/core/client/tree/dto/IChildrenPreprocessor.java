/*
 * Transforms a parent's child list and returns the list to use instead.
 */
package ru.weldalix.core.client.tree.dto;

import java.util.List;

public interface IChildrenPreprocessor<T>
{
    List<T> preprocessChildren(T parent, List<T> childs);
}
