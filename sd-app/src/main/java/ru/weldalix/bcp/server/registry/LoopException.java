package ru.weldalix.bcp.server.registry;

import javax.annotation.Nullable;

import ru.weldalix.bcp.server.operations.OperationException;

/**
 * Исключение о цикле в связях между операциями процесса или о несогласованном порядке операций
 */
public class LoopException extends OperationException
{
    private static final long serialVersionUID = -2652417869425981475L;

    /**
     * @param process процесс, маршрут которого строился
     * @param domain домен, в котором искались связи
     * @param cause исключение сортировки, обнаружившей цикл
     */
    public LoopException(IBOProcess process, Domain domain, Throwable cause)
    {
        // The message names the process, the domain and the cause's message; the cause is kept for
        // its stack trace.
        super("Loop in process '" + process.getId() + "' of domain '" + domain.getId() + "': " + cause.getMessage(),
            cause);
    }

    /**
     * @param msg сообщение
     * @param process процесс, маршрут которого строился
     * @param domain домен, в котором искались связи, если известен
     */
    public LoopException(String msg, IBOProcess process, @Nullable Domain domain)
    {
        // Domain may be null: then only the process is appended, e.g. "msg (process 'p1')",
        // otherwise "msg (process 'p1', domain 'd1')".
        super(msg + " (process '" + process.getId() + "'" + (domain != null ? ", domain '" + domain.getId() + "'" : "")
            + ")");
    }
}
