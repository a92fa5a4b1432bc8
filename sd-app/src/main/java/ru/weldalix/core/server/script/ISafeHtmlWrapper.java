package ru.weldalix.core.server.script;

/**
 * Безопасный HTML, доступный в скриптах
 */
public interface ISafeHtmlWrapper
{
    /**
     * Возвращает HTML в виде строки
     */
    String asString();
}
