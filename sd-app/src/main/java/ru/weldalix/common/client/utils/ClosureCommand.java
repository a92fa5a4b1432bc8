package ru.weldalix.common.client.utils;

import com.google.gwt.user.client.Command;

import ru.weldalix.common.shared.utils.IClosure;

/**
 * Команда или замыкание с целью хранения в одном объекте всего необходимого для принятии решения о необходимости
 * выполнения и его выполнение.
 */
public interface ClosureCommand<T> extends IClosure<T>, Command
{
    /** Возможно ли применить команду к переданному объекту. */
    boolean isPossible(Object object);
}
