package ru.weldalix.core.server.script.api.metainfo;

/**
 * Действие в состоянии, доступное в скриптах
 */
public interface IActionWrapper
{
}
