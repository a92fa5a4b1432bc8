package ru.weldalix.bcp.server.operations.context;

import java.util.List;

import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.common.shared.utils.IProperties;

/**
 * Контекст бизнес-процесса: переменные процесса (начальные и перезаписанные значения) и ошибки, собранные при
 * выполнении атомарных операций.
 */
public interface IBOContext extends IProperties
{
    /**
     * Добавить ошибку выполнения операции
     */
    void addError(OperationException e) throws OperationException;

    /**
     * @return ошибки, собранные при выполнении операций
     */
    List<? extends OperationException> getErrors();

    /**
     * @return начальные значения переменных процесса
     */
    IProperties getInitialValues();

    /**
     * @return true, если контекст не имеет родительского контекста
     */
    boolean isTop();
}
