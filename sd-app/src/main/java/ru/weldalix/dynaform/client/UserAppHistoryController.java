package ru.weldalix.dynaform.client;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.AppHistoryController;

/**
 * Интерфейс контроллера истории карточек пользователя
 */
@ImplementedBy(UserAppHistoryControllerImpl.class)
public interface UserAppHistoryController extends AppHistoryController
{
    /**
     * Очистить карточку из истории по UUID объекта
     */
    void clearUuid(String uuid);
}
