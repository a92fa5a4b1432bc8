package ru.weldalix.core.server.script.api.metainfo;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Метакласс, доступный в скриптах
 */
public interface IMetaClassWrapper
{
    /**
     * Возвращает идентификатор метакласса
     */
    ClassFqn getFqn();

    /**
     * Возвращает жизненный цикл метакласса
     */
    IWorkflowWrapper getWorkflow();
}
