package ru.weldalix.core.client.tree.selection;

import com.google.gwt.event.shared.HandlerRegistration;

/**
 * Модель выбора для дерева с быстрым выбором
 */
public interface FastSelectionModel<T> extends FilteredSelectionModel<T>
{
    /**
     * Полностью ли отмечен данный объект дерева
     */
    public boolean isFullySelected(T obj);

    /**
     * Нет ли у объекта дочерних вершин
     */
    public boolean isHasNoChildren(T object);

    /**
     * Является ли данный узел листом
     */
    public boolean isLeaf(T obj);

    /**
     * Частично ли размечен данный объект дерева
     */
    public boolean isPartiallySelected(T object);

    /**
     * Регистрация обработчика события быстрого выбора
     */
    HandlerRegistration addFastSelectionChangeHandler(
    FastSelectionChangeHandler handler);
}
