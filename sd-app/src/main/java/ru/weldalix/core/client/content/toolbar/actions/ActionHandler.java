package ru.weldalix.core.client.content.toolbar.actions;

/**
 * Обработчик действия инструмента панели инструментов
 */
public interface ActionHandler
{
    /**
     * Выполнить действие
     */
    void execute();

    /**
     * @return доступно ли действие
     */
    boolean isEnabled();
}
