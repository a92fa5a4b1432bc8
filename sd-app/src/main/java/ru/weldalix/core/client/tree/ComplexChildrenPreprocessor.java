/*
 * Runs two children preprocessors one after the other for the same parent. The second gets the
 * list the first returned, not the original list, so the order given to the constructor is the
 * order applied.
 */
package ru.weldalix.core.client.tree;

import java.util.List;

import ru.weldalix.core.client.tree.dto.IChildrenPreprocessor;

public class ComplexChildrenPreprocessor<T> implements IChildrenPreprocessor<T>
{
    public ComplexChildrenPreprocessor(IChildrenPreprocessor<T> first, IChildrenPreprocessor<T> second)
    {
        this.preprocessors = new IChildrenPreprocessor[] { first, second };
    }

    @Override
    public List<T> preprocessChildren(T parent, List<T> childs)
    {
        List<T> result = childs;
        // Each step replaces result, so the last preprocessor's output is returned. A preprocessor
        // that returns a new list hides the caller's list from later steps.
        for (IChildrenPreprocessor<T> preprocessor : preprocessors)
        {
            result = preprocessor.preprocessChildren(parent, result);
        }
        return result;
    }

    /**
     * Holds exactly the two preprocessors from the constructor, in application order.
     */
    IChildrenPreprocessor<T>[] preprocessors;
}
