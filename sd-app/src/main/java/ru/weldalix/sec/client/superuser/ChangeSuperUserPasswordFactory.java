package ru.weldalix.sec.client.superuser;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * \brief Фабрика для редактирования формы изменения пароля супер пользователя
 */
public interface ChangeSuperUserPasswordFactory
{
    /**
     * Builds a password form for the given super-user; a new presenter is made per call.
     */
    public ChangeSuperUserPasswordPresenter create(DtObject superUser);
}
