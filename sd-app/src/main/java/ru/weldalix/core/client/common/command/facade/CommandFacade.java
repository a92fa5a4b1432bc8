package ru.weldalix.core.client.common.command.facade;

/**
 * Фасад команд.
 */
public interface CommandFacade
{
}
