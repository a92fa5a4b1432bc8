package ru.weldalix.metainfoadmin.client.wf;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Фабрика создания презентеров для свойств статуса
 */
public interface StateInfoPresenterFactory
{
    /**
     * Создаёт {@link StateInfoPresenter}
     * 
     * @param context
     *            контекст
     * @param state
     *            статус
     * @return инфо презентер
     */
    public StateInfoPresenter create(Context context, State state);
}
