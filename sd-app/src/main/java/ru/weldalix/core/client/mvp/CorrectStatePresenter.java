package ru.weldalix.core.client.mvp;

/**
 * Интерфейс для Presenter-а, который может сообщить, готовы ли его данные.
 * 
 *
 */
public interface CorrectStatePresenter
{
    /**
     * Возвращает true, если данные в presenter-е уже инициализировались и готовы к выводу на форму. 
     */
    boolean isCorrectState();
}
