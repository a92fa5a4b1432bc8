package ru.weldalix.core.client.mvp;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.annotation.Nullable;

/**
 * Presenter, которому при инициализации передаются данные контекста и обратный вызов
 * для передачи результата. <br>
 * 
 *
 * @param <T> тип данных, загружаемых на дисплей данного Presenter-а 
 * @param <C> тип данных, передаваемый в качестве результата в callback
 */
public interface CallbackPresenter<T, C> extends Presenter
{
    /**
     * Передача данных в presenter и обратного вызова для результата
     * 
     * @param contextType данные по контексту
     * @param readyCallback обратный вызов, в который передается результат
     */
    void init(@Nullable T contextType, AsyncCallback<C> readyCallback);
}
