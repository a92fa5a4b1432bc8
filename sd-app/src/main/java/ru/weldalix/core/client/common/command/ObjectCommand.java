package ru.weldalix.core.client.common.command;

/**
 * Команда, с параметром типа T.
 */
public interface ObjectCommand<T, C> extends BaseCommand<T, C>
{
    // Nothing
}
