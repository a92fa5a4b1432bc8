package ru.weldalix.core.client.content;

import ru.weldalix.core.shared.utils.ReadyState;

/**
 * Фабрика для создания декораторов поддерживающих интерфейс
 * 
 * @param <T> - интерфейс декоратора
 * 
 */
public interface ContextDecoratorCreator<T>
{

    /**
     * Создание декоратора
     * 
     * @param delegate - аккумулирует вызовы
     * @param errorAndAttentionMessageHandler - обработчик сообщений об ошибках и предупреждениях
     * @return декоратор
     */
    T create(T delegate, ErrorAndAttentionMessageHandler errorAndAttentionMessageHandler);

    /**
     * Создание декоратора
     * 
     * @param delegate - аккумулирует вызовы
     * @param readyState - состояние готовности
     * @return декоратор
     */
    T create(T delegate, ReadyState readyState);

    /**
     * Создание декоратора
     * 
     * @param delegate - аккумулирует вызовы
     * @param readyState - состояние готовности
     * @param errorAndAttentionMessageHandler - обработчик сообщений об ошибках и предупреждениях
     * @return декоратор
     */
    T create(T delegate, ReadyState readyState, ErrorAndAttentionMessageHandler errorAndAttentionMessageHandler);

}
