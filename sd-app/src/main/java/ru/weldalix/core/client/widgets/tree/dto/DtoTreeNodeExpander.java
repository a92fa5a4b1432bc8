package ru.weldalix.core.client.widgets.tree.dto;

import java.util.Stack;

import ru.weldalix.core.client.widgets.tree.TreeNodeExpanderImpl;
import ru.weldalix.core.shared.HasParent;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;
import ru.weldalix.core.shared.dto.TreeDtObject;

/**
 * Расширение для автоматического раскрытия дерева, в случае если в selectionModel установлено значение атрибута.<br>
 * 
 * @see TreeNodeExpanderImpl
 */
public class DtoTreeNodeExpander extends TreeNodeExpanderImpl<DtObject>
{

    @SuppressWarnings("unchecked")
    @Override
    protected HasParent<DtObject> getCurrentValue(Stack<HasParent<DtObject>> path)
    {
        HasParent<DtObject> currentValue = super.getCurrentValue(path);
        // If the current node is a metaclass node rather than an object, the next element popped
        // from the path is used instead, so the tree opens at an object.
        currentValue = ((TreeDtObject)currentValue).getAdaptee().getMetainfo().isClass() ? path.pop() : currentValue;
        return currentValue;
    }

    /**
     * Необходимо убрать родителя у нижней ноды чтобы дерево не развернулось выше первой выбранной ноды
     */
    @Override
    protected Stack<HasParent<DtObject>> getSelectionPath(HasParent<DtObject> treeDto)
    {
        // Clearing the parent of the bottom node stops expansion above the first selected node.
        Stack<HasParent<DtObject>> result = super.getSelectionPath(treeDto);

        if (!result.isEmpty())
        {
            // result.size() will be > 0, so peek is always valid call
            ((SimpleTreeDtObject)result.peek()).setParent(null);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean isSkipOpenNode(Stack<HasParent<DtObject>> path)
    {
        // Nothing is opened for an empty path or one holding only a null or a class node.
        return (path.isEmpty() || (path.size() == 1 && 
                (path.get(0) == null || ((TreeDtObject)path.get(0)).getAdaptee().getMetainfo().isClass())));
    }

}
