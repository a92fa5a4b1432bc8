package ru.weldalix.core.server.script.api.metainfo;

import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Связь между метаклассами, доступная в скриптах
 */
public interface IRelationWrapper
{
    /**
     * Возвращает метакласс начала связи
     */
    IClassFqn getLeft();

    /**
     * Возвращает метакласс конца связи
     */
    IClassFqn getRight();

    /**
     * Возвращает тип связи
     */
    String getType();

    /**
     * Является ли связь системной
     */
    boolean isHardcoded();
}
