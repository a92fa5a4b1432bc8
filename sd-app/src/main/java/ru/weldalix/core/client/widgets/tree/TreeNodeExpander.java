package ru.weldalix.core.client.widgets.tree;

import com.google.gwt.user.cellview.client.TreeNode;

import ru.weldalix.core.client.common.DataSourceReadyEventHandler;

/**
 * Интерфейс для модулей отвечающих за раскрытие дерева до определенной ноды и скроллинг до неё.
 */
public interface TreeNodeExpander<T> extends DataSourceReadyEventHandler
{
    /**
     * Value that does not implement HasParent is ignored by the implementation.
     */
    void expandToSelectedNode(TreeNode root, Object value);
}
