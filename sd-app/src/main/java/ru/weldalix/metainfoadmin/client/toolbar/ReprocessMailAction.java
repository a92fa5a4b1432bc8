package ru.weldalix.metainfoadmin.client.toolbar;

/**
 * Аннотация для обработчика событий и действий по перепроцессингу входящих почтовых сообщений
 *
 *
 */
public interface ReprocessMailAction extends ToolBarAction
{
}
