package ru.weldalix.advimport.client.admin;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Интерфейс локализуемых сообщений расширенного импорта.
 */
@LocalizableResource.DefaultLocale("ru")
public interface AdvImportMessages extends Messages
{
    /**
     * Строка 'Добавить конфигурацию'.
     *
     * @return Строка.
     */
    String addConfiguration();

    /**
     * Строка 'Добавить подключение'.
     *
     * @return Строка.
     */
    String addConnection();

    /**
     * Строка 'Добавление подключения {0}'.
     *
     * @param type
     *            Тип подключения.
     * @return Строка.
     */
    String addingConnectionTo(String type);

    /**
     * Строка 'Тип аутентификации'.
     *
     * @return Строка.
     */
    String authenticationType();

    /**
     * Строка 'конфигурацию'.
     *
     * @return Строка.
     */
    String configuration();

    /**
     * Строка 'Конфигурация импорта'.
     *
     * @return Строка.
     */
    String configurationIp();

    /**
     * Строка 'Конфигурации'.
     *
     * @return Строка.
     */
    String configurations();

    /**
     * Строка 'Удалить все записи лога?'.
     *
     * @return Строка.
     */
    String confirmDeleteAllLogs();

    /**
     * Строка 'Запустить импорт по конфигурации {0}?'.
     *
     * @param title
     *            Название конфигурации.
     * @return Строка.
     */
    String confirmRun(String title);

    /**
     * Строка 'подключение'.
     *
     * @return Строка.
     */
    String connection();

    /**
     * Строка 'Строка подключения'.
     *
     * @return Строка.
     */
    String connectionString();

    /**
     * Строка 'Таймаут подключения'.
     *
     * @return Строка.
     */
    String connectionTimeout();

    /**
     * Строка 'Тип подключения'.
     *
     * @return Строка.
     */
    String connectionType();

    /**
     * Строка 'Подключения'.
     *
     * @return Строка.
     */
    String connections();

    /**
     * Строка 'Редактирование подключения {0}'.
     *
     * @param type
     *            Тип подключения.
     * @return Строка.
     */
    String editingConnectionWith(String type);

    /**
     * Строка 'Подтверждение запуска'.
     *
     * @return Строка.
     */
    String importConfirmation();

    /**
     * Строка 'Драйвер JDBC'.
     *
     * @return Строка.
     */
    String jdbcProtocolDriver();

    /**
     * Строка 'Запуск импорта {0}'.
     *
     * @param title
     *            Название конфигурации.
     * @return Строка.
     */
    String runCaption(String title);

    /**
     * Строка 'Протокол безопасности'.
     *
     * @return Строка.
     */
    String securityProtocol();

    /**
     * Строка 'к списку конфигураций'.
     *
     * @return Строка.
     */
    String toConfigList();

    /**
     * Строка 'к списку подключений'.
     *
     * @return Строка.
     */
    String toConnectionsList();
}
