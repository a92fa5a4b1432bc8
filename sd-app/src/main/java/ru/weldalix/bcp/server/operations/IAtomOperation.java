package ru.weldalix.bcp.server.operations;

import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IBOContext;

/**
 * Атомарная операция бизнес-процесса
 *
 * @param <T> тип контекста бизнес-процесса, с которым работает операция
 */
public interface IAtomOperation<T extends IBOContext>
{
    /**
     * Выполнить операцию
     *
     * @param ctx контекст операции
     * @throws OperationException
     */
    void perform(AtomOperationContext<T> ctx) throws OperationException;
}
