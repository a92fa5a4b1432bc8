package ru.weldalix.metainfoadmin.client.sec;

import ru.weldalix.core.client.common.command.BaseCommand;

/**
 * Интерфейс для команд открытия диалогов.
 */
public interface DialogCommand<T> extends BaseCommand<T, T>
{}
