package ru.weldalix.core.shared;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

/**
 * Параметр
 *
 */
public interface IHasParam<T>
{
    /**
     * Callers must handle null, both before any value is set and after setParam(null).
     */
    @CheckForNull
    public T getParam();

    /**
     * Метод для задания параметра
     * 
     * @param param
     */
    public void setParam(@Nullable T param);
}
