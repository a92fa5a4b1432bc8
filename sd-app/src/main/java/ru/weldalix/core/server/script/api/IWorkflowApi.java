package ru.weldalix.core.server.script.api;

import java.util.Collection;

import ru.weldalix.core.server.script.ScriptApi;
import ru.weldalix.core.server.script.api.metainfo.IStateWrapper;
import ru.weldalix.core.server.script.api.metainfo.ITransitionWrapper;
import ru.weldalix.core.server.script.spi.IScriptDtObject;

/**
 * Скриптовое API для работы с процессами
 */
public interface IWorkflowApi extends ScriptApi
{
    /**
     * Возвращает текущий статус объекта
     */
    IStateWrapper state(IScriptDtObject obj);

    /**
     * Возвращает переходы из текущего статуса объекта
     */
    Collection<ITransitionWrapper> transitions(IScriptDtObject obj);
}
