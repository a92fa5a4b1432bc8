package ru.weldalix.core.client.widgets.properties.container;

import com.google.common.collect.Lists;

import java.util.LinkedList;
import java.util.List;

/**
 * Дескриптор порожденных операций, использующий стек последовательностей которые надо выполнить при
 * вызове контейнера свойств соответствующей операцией.
 *
 */
public class ProcessDescriptor
{
    /**
     * Operations path restored each time startForContainer is called.
     */
    private final List<String> containerOperationsPath;
    private final LinkedList<String> operations = Lists.newLinkedList();
    private final LinkedList<LinkedList<String>> operationPathStack = Lists.newLinkedList();

    public ProcessDescriptor(List<String> containerOperationsPath)
    {
        this.containerOperationsPath = containerOperationsPath;
    }

    /**
     * @return следующий код операции для выполнения
     */
    public String getNextOperation()
    {
        // Throws NoSuchElementException when the queue is empty; check isProcessOver first.
        String nextOp = operations.removeFirst();
        // Once the queue drains, the most recently saved sequence resumes, so nested processes run
        // as a LIFO stack.
        if (isProcessOver() && !operationPathStack.isEmpty())
        {
            operations.addAll(operationPathStack.removeFirst());
        }
        return nextOp;
    }

    /**
     * @return true, если текущий процесс выполнения операций выполнен полностью, false в ином случае
     */
    public boolean isProcessOver()
    {
        return operations.isEmpty();
    }

    /**
     * Добавление последовательности операций в голову стека. При этом существующая очередь операций не сбрасывается, а
     * добавляется в стек и при опустошении очереди операций последовательности стека переносятся в нее в порядке,
     * обратном порядку поступления.
     *
     * @param processPath
     *            -- последовательность операций
     */
    public void startCustomProcess(List<String> processPath)
    {
        // A queue that is not empty is saved to the top of the stack; an empty one is just
        // dropped.
        if (!isProcessOver())
        {
            operationPathStack.addFirst(Lists.newLinkedList(operations));
        }
        operations.clear();
        operations.addAll(processPath);
    }

    /**
     * Заполнение текущей очереди последовательностью операций привязанной к контейнеру
     */
    public void startForContainer()
    {
        // Discards both the current queue and any pending work, but the saved stack is kept.
        operations.clear();
        operations.addAll(containerOperationsPath);
    }
}
