package ru.weldalix.core.server.script.api.metainfo;

/**
 * Представление атрибута, доступное в скриптах
 */
public interface IPresentationWrapper
{
}
