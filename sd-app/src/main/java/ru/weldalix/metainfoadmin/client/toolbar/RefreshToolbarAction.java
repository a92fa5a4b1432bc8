package ru.weldalix.metainfoadmin.client.toolbar;

/**
 * Аннотация для обработчика событий и действий по обновлению содержимого в сисетме администрирования
 *
 */
public interface RefreshToolbarAction extends ToolBarAction
{
}
