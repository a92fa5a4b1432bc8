package ru.weldalix.core.server.script.api.metainfo;

/**
 * Переход между состояниями, доступный в скриптах
 */
public interface ITransitionWrapper
{
    /**
     * Возвращает код начального статуса
     */
    String getBeginState();

    /**
     * Возвращает код конечного статуса
     */
    String getEndState();

    /**
     * Возвращает название перехода
     */
    String getTitle();

    /**
     * Включен ли переход
     */
    boolean isEnabled();
}
