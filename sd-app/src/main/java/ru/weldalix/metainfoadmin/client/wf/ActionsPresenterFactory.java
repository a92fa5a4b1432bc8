package ru.weldalix.metainfoadmin.client.wf;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Фабрика презентеров действий
 * 
 */
public interface ActionsPresenterFactory
{
    /**
     * Создание контроллера
     * 
     * @param context - контекст
     * @param state - состояние,действия которого описаны в таблице
     * @param isPreActions - флаг того, предназначена ли таблица для действий ДО или ПОСЛЕ
     * @return - созданный контроллер
     */
    ActionsPresenter create(Context context, State state, boolean isPreActions);
}
