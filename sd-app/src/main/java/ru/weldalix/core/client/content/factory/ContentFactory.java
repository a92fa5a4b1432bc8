package ru.weldalix.core.client.content.factory;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Интерфейс фабрики при создании экземпляров типа {@link ContentPresenter} 
 * 
 */
public interface ContentFactory<R extends Context>
{
    /**
     * Создает экземпляр типа {@link ContentPresenter} 
     * 
     * @param content контент, соответствующий экземпляру
     * @param context контекст, в котором создается экземпляр
     * @param callback колбек, который возвращает созданный экземпляр
     */
    <C extends Content, T extends ContentPresenter<C, R>> 
        void build(C content, R context, AsyncCallback<T> callback);
}
