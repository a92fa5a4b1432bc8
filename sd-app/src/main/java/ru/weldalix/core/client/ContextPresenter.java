package ru.weldalix.core.client;

import com.google.gwt.event.shared.EventBus;

import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.Display;

/**
 * Контекстный презентер. Использует переменную контекста. Контекст используется для подмены сообщений.
 * По контексту можно узнать глобальные параметры, например, можно ли
 * редактировать объект.
 * 
 * @param <C>
 *            тип контекста
 * @param <D>
 *            тип дисплея
 */
public abstract class ContextPresenter<C, D extends Display> extends BasicPresenter<D>
{
    /**
     * Контекст.
     */
    protected C context;

    /**
     * Конструктор.
     * 
     * @param display
     *            экран.
     * @param eventBus
     *            шина событий.
     * @param context
     *            контекст.
     */
    protected ContextPresenter(D display, EventBus eventBus, C context)
    {
        super(display, eventBus);
        this.context = context;
    }

    /**
     * Возвращает контекст
     * 
     * @return контекст
     */
    public C getContext()
    {
        return context;
    }
}
