package ru.weldalix.metainfoadmin.client.wf;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfoadmin.client.wf.statesetting.StateSettingsPresenter;

/**
 * Фабрика создания презентеров для настройки атрибутов в статусе
 */
public interface StateAttrSettingsPresenterFactory
{
    /**
     * Создаёт {@link StateSettingsPresenter}
     * 
     * @param context
     *            контекст
     * @param state
     *            статус
     * @return презентер
     */
    public StateSettingsPresenter create(Context context, State state);
}
