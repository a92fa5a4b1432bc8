package ru.weldalix.core.server.script.spi.limits;

import java.util.Objects;

/**
 * Сведения о вызове в скрипте: имя метода (свойства), позиция в тексте скрипта и имя переменной,
 * которой присваивается результат вызова.
 */
public class CallInfo
{
    private final String methodName;
    private final int lineNumber;
    private final int columnNumber;

    /**
     * Имя переменной, которой присваивается результат вызова, или null
     */
    private String assignedTo;

    public CallInfo(String methodName, int lineNumber, int columnNumber)
    {
        this.methodName = methodName;
        this.lineNumber = lineNumber;
        this.columnNumber = columnNumber;
    }

    /**
     * Вызовы равны, если совпадают имя метода и позиция; переменная присваивания не учитывается
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof CallInfo))
        {
            return false;
        }
        CallInfo other = (CallInfo)obj;
        // Objects.equals lets two calls with a null method name at the same position compare
        // equal.
        return lineNumber == other.lineNumber && columnNumber == other.columnNumber
                && Objects.equals(methodName, other.methodName);
    }

    public String getMethodName()
    {
        return methodName;
    }

    @Override
    public int hashCode()
    {
        // Uses the same three fields as equals, so assignedTo can change without moving an
        // instance already stored in a hash set or map.
        return Objects.hash(methodName, lineNumber, columnNumber);
    }

    /**
     * Mutable on purpose: not part of equals or hashCode, so it is safe to set on an existing key.
     */
    public void setAssignedTo(String assignedTo)
    {
        this.assignedTo = assignedTo;
    }
}
