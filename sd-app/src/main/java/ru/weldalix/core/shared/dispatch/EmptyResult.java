package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Result;

/**
 * Пустой результат для действий не возвращающих данных.
 *
 *
 */
public class EmptyResult implements Result
{
    /**
     * Единственный экземпляр. Результаты через конструктор не создавать!
     */
    public final static EmptyResult instance = new EmptyResult();
}
