package ru.weldalix.metainfoadmin.client.dynadmin.content.creator.predicates;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

/** 
 * Фильтр условий применения
 * 
 *
 */
public interface UIContextPredicate
{
    /**
     * Возвращает true, если условие применения подходит для {@code context}, иначе - false
     * {@code context} - контекст
     * {@code callback} - при завершении проверки условия вернет в вызывающий метод true, если условие подходит, иначе false
     */
    void isApplicable(UIContext context, AsyncCallback<Boolean> callback);
}
