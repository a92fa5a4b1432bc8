package ru.weldalix.core.server.bo.person;

import ru.weldalix.core.server.bo.ICoreBO;
import ru.weldalix.core.server.mail.IEmailReceiver;

/**
 * Любая метка о реальной персоне
 */
public interface IPerson extends ICoreBO, IEmailReceiver {
    /**
     * Электронная почта.
     */
    @Override
    String getEmail();

    /**
     * Имя.
     *
     * @return имя
     */
    String getFirstName();

    /**
     * Домашний телефон.
     *
     * @return домашний телефон.
     */
    String getHomePhoneNumber();

    /**
     * Фамилия.
     *
     * @return фамилия
     */
    String getLastName();

    /**
     * Отчество.
     *
     * @return отчество.
     */
    String getMiddleName();

    /**
     * Мобильный телефон.
     *
     * @return мобильный телефон.
     */
    String getMobilePhoneNumber();
}
