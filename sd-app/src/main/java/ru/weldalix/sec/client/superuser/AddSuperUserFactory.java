package ru.weldalix.sec.client.superuser;

/**
 * \brief Фабрика для редактирования формы добавления пользователя
 */
public interface AddSuperUserFactory
{
    /**
     * Each call returns a new add-user form presenter.
     */
    public AddSuperUserPresenter create();
}
