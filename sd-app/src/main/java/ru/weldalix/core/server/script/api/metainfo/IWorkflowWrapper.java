package ru.weldalix.core.server.script.api.metainfo;

import java.util.Collection;

/**
 * Бизнес-процесс, доступный в скриптах
 */
public interface IWorkflowWrapper
{
    /**
     * Возвращает действие статуса
     */
    IActionWrapper getAction(String stateCode, String actCode);

    /**
     * Возвращает условие статуса
     */
    IConditionWrapper getCondition(String stateCode, String conditionCode);

    /**
     * Возвращает конечный статус
     */
    IStateWrapper getEndState();

    /**
     * Возвращает начальный статус
     */
    IStateWrapper getOriginalState();

    /**
     * Возвращает статус по коду
     */
    IStateWrapper getState(String code);

    /**
     * Возвращает статусы
     */
    Collection<IStateWrapper> getStates();

    /**
     * Возвращает переход между статусами
     */
    ITransitionWrapper getTransition(String from, String to);

    /**
     * Возвращает переходы
     */
    Collection<ITransitionWrapper> getTransitions();

    /**
     * Наследуется ли жизненный цикл
     */
    boolean isInherit();

    /**
     * Существует ли переход между статусами
     */
    boolean isTransitionExists(IStateWrapper beginState, IStateWrapper endState);

    /**
     * Существует ли переход между статусами
     */
    boolean isTransitionExists(String beginStateCode, String endStateCode);
}
