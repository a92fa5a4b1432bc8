package ru.weldalix.core.client.content;

import com.google.gwt.event.shared.EventBus;

import javax.annotation.CheckForNull;

import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * бизнес контекст
 * 
 */
public interface Context
{
    /**
     * Возвращает установленный обработчик сообщений.
     * 
     * @return null, если не установлен, иначе сам обработчик.
     */
    public @CheckForNull ErrorAndAttentionMessageHandler getErrorAndAttentionMsgHandler();

    /**
     * Шина событий
     */
    public EventBus getEventBus();
    
    /**
     * Метаинформация бизнес-сущности
     */
    public @CheckForNull MetaClass getMetainfo();
    
    /**
     * Состояние готовности контекста
     */
    ReadyState getReadyState();
    
    /**
     * Регистрация потомка
     * 
     * @param context - дочерний контекст
     */
    public void registerChildContext(Context context);
    
    /**
     * Удаление потомка из списка дочерних
     * 
     * @param context - дочерний контекст
     */
    public void unregisterChildContext(Context context);

    /**
     * Уничтожение контекста
     */
    void destroy();
}
