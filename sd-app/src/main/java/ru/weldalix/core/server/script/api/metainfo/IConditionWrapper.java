package ru.weldalix.core.server.script.api.metainfo;

/**
 * Условие в состоянии, доступное в скриптах
 */
public interface IConditionWrapper
{
}
