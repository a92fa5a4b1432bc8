package ru.weldalix.metainfoadmin.client.common.objectcommands.delete;

/**
 * Маркер типа действия после удаления объекта
 */
public interface ObjectDeleteCallbackType {
}
