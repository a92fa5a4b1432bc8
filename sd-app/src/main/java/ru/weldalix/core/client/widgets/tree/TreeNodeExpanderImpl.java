package ru.weldalix.core.client.widgets.tree;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.user.cellview.client.TreeNode;

import java.util.Stack;

import ru.weldalix.core.client.common.DataSourceReadyEvent;
import ru.weldalix.core.shared.HasParent;

/**
 * Модуль отвечающий за раскрытие дерева до определенной ноды и скроллинг до неё
 */
public class TreeNodeExpanderImpl<T> implements TreeNodeExpander<T>
{
    /**
     * Команда, которая выполняется после очередного ScheduledCommand.Execute 
     */
    private Scheduler.ScheduledCommand nextCommand;

    /**
     * Признак готовности перейти на следующий уровень подготовки текущего дерева.
     * Если true, то ничего не дожидаемся и функцию, установленную в nextCommand
     * можно вызвать в момент её установки.
     */
    private boolean dataSourceReady = false;

    /**
     * Раскрытие дерева до определенной ноды
     */
    @Override
    public void expandToSelectedNode(TreeNode root, Object value)
    {
        // Only values that know their parent can be traced back to the root; anything else leaves
        // the tree as it is.
        if (value instanceof HasParent<?>)
            openNode(root, getSelectionPath((HasParent<T>)value));
    }

    /**
     * { @inheritDoc }
     */
    @Override
    public void onDataSourceReady(DataSourceReadyEvent event)
    {
        // A pending step means openNode ran ahead of the data; the load that just finished lets it
        // continue.
        if (nextCommand != null)
        {
            Scheduler.get().scheduleFinally(nextCommand);
            return;
        }

        // No step waiting yet, so remember readiness and let openNode schedule its step
        // immediately.
        dataSourceReady = true;

    }

    /**
     * Отбрасывает null, пришедший из options, если он окажется наверху стека
     * @param path стек, содержащий путь до выбранного узла дерева
     * @return актуальное значение
     */
    protected HasParent<T> getCurrentValue(Stack<HasParent<T>> path)
    {
        HasParent<T> currentValue = path.pop();
        // Popping twice assumes at least two entries when the top is null; otherwise Stack throws
        // EmptyStackException.
        currentValue = (currentValue == null) ? path.pop() : currentValue;
        return currentValue;
    }
    
    /**
     * Подготавливает стек нодов по пути к корню дерева
     * @param treeDto объект, для которого строится путь к корню
     * @return стек, содержащий путь до выбранного узла дерева
     */
    protected Stack<HasParent<T>> getSelectionPath(HasParent<T> treeDto)
    {
        Stack<HasParent<T>> path = new Stack<HasParent<T>>();
        T parent = treeDto.getParent();

        // Walks up until the parent is not a HasParent, pushing each ancestor so the root-most
        // ends on top of the stack.
        while (parent instanceof HasParent<?>)
        {
            path.push((HasParent<T>)parent);
            parent = ((HasParent<T>)parent).getParent();
        }

        return path;
    }
    
    /**
     * Пропускать open node
     */
    protected boolean isSkipOpenNode(Stack<HasParent<T>> path)
    {
        return path.isEmpty();
    }
    /**
     * Рекурсивно раскрывает дерево до заданной ноды
     */
    private void openNode(TreeNode node, Stack<HasParent<T>> path)
    {
        if (isSkipOpenNode(path))
        {
            return;
        }

        // Reset before each level, so readiness from an earlier load does not advance this one.
        nextCommand = null;
        dataSourceReady = false;

        final HasParent<T> currentValue = getCurrentValue(path);

        if (node.isDestroyed()) 
            return;

        for (int i = 0; i < node.getChildCount(); i++)
        {
            // Only the first matching child is opened; no match ends the expansion silently.
            if (currentValue.equals(node.getChildValue(i)))
            {
                final TreeNode nextNode = node.setChildOpen(i, true);
                // The clone keeps the remaining path for the deferred step, independent of later
                // pops on this stack.
                final Stack<HasParent<T>> curPath = (Stack<HasParent<T>>)path.clone();

                nextCommand = new Scheduler.ScheduledCommand()
                {
                    @Override
                    public void execute()
                    {
                        openNode(nextNode, curPath);
                    }
                };

                // If the child's data already arrived, continue now; otherwise onDataSourceReady
                // schedules the step later.
                if (dataSourceReady)
                {
                    Scheduler.get().scheduleFinally(nextCommand);
                }

                return;
            }
        }
    }

}
