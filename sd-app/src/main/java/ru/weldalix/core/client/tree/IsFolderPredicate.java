package ru.weldalix.core.client.tree;

import com.google.common.base.Predicate;

/**
 * Предикат, проверяющий необходимость отображения иконки категории в дереве.
 */
public interface IsFolderPredicate<T> extends Predicate<T>
{
}
