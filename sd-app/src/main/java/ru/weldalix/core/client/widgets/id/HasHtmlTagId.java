package ru.weldalix.core.client.widgets.id;

/**
 * Интерфейс, для определения возможности задать id для html-тэгов
 */
public interface HasHtmlTagId
{
    /**
     * нарушение контракта, метод обязан устанавливать зарезервированный id тегу
     */
    void ensureDebugId(String id);
}
