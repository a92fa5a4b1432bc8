package ru.weldalix.core.shared.dispatch;

/**
 * Маркерный интерфейс для действий, при выполнении которых не проверяется состояние страницы
 */
public interface IgnorePageStateAction
{

}
