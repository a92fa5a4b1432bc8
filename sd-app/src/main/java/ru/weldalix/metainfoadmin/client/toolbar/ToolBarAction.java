package ru.weldalix.metainfoadmin.client.toolbar;

/**
 * Аннотация для обработчиков событий и дейтвий панели инструментов
 *
 */
public interface ToolBarAction
{
}
