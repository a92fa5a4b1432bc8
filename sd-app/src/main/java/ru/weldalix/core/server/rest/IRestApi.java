package ru.weldalix.core.server.rest;

import java.util.List;
import java.util.Map;

import ru.weldalix.core.server.script.ScriptApi;
import ru.weldalix.core.server.script.api.accesskeys.IAccessKeyWrapper;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * API для интеграции: построение ссылок на REST-сервисы системы
 */
public interface IRestApi extends ScriptApi
{
    /**
     * Построитель HTML-формы редактирования объекта
     */
    interface IFormBuilder
    {
        /**
         * Добавить атрибуты в форму
         */
        IFormBuilder ask(List<String> attributes);

        /**
         * Добавить атрибут в форму
         */
        IFormBuilder ask(String attribute);

        /**
         * @return HTML-код формы
         */
        String build();

        /**
         * Задать заголовок формы
         */
        IFormBuilder caption(String caption);

        /**
         * Задать надпись кнопки отправки
         */
        IFormBuilder submit(String caption);
    }

    /**
     * Построитель HTML-ссылки
     */
    interface ILinkBuilder
    {
        /**
         * @return HTML-код ссылки
         */
        String build();

        /**
         * Задать текст ссылки
         */
        ILinkBuilder title(String title);
    }

    /**
     * Ссылка на REST-сервис создания объекта
     */
    String create(String fqn, Map<String, Object> attributes);

    /**
     * Ссылка на REST-сервис создания объекта
     */
    String create(String fqn, Map<String, Object> attributes, IAccessKeyWrapper accessKey);

    /**
     * Ссылка на REST-сервис создания объекта
     */
    String create(String fqn, Map<String, Object> attributes, String username);

    /**
     * HTML-ссылка на REST-сервис создания объекта от имени пользователя
     */
    ILinkBuilder createA(String fqn, Map<String, Object> attributes, String username);

    /**
     * Ссылка на REST-сервис создания объекта (m2m)
     */
    String createM2M(String fqn, Map<String, Object> attributes);

    /**
     * Ссылка на REST-сервис создания объекта (m2m)
     */
    String createM2M(String fqn, Map<String, Object> attributes, IAccessKeyWrapper accessKey);

    /**
     * Ссылка на REST-сервис создания объекта с последующим переходом
     */
    String createWithRedirect(String fqn, Map<String, Object> attributes);

    /**
     * Ссылка на REST-сервис создания объекта с последующим переходом
     */
    String createWithRedirect(String fqn, Map<String, Object> attributes, IAccessKeyWrapper accessKey);

    /**
     * Ссылка на REST-сервис создания объекта с последующим переходом
     */
    String createWithRedirect(String type, String fqn, Map<String, Object> attributes, String mode, String objparams, String messageCode, String func, String params);

    /**
     * Ссылка на REST-сервис создания объекта с последующим переходом
     */
    String createWithRedirect(String type, String fqn, Map<String, Object> attributes, String mode, String objparams, String messageCode, String func, String params, IAccessKeyWrapper accessKey);

    /**
     * Ссылка на REST-сервис удаления объекта
     */
    String delete(IUUIDIdentifiable obj);

    /**
     * Ссылка на REST-сервис удаления объекта
     */
    String delete(IUUIDIdentifiable obj, IAccessKeyWrapper accessKey);

    /**
     * Ссылка на REST-сервис удаления объекта
     */
    String delete(IUUIDIdentifiable obj, String username);

    /**
     * HTML-ссылка на REST-сервис удаления объекта от имени пользователя
     */
    ILinkBuilder deleteA(IUUIDIdentifiable obj, String username);

    /**
     * Ссылка на REST-сервис удаления объекта с последующим переходом
     */
    String deleteWithRedirect(String type, IUUIDIdentifiable obj, String mode, String objparams, String messageCode, String func, String params);

    /**
     * Ссылка на REST-сервис удаления объекта с последующим переходом
     */
    String deleteWithRedirect(String type, IUUIDIdentifiable obj, String mode, String objparams, String messageCode, String func, String params, IAccessKeyWrapper accessKey);

    /**
     * Ссылка на REST-сервис изменения объекта
     */
    String edit(IUUIDIdentifiable obj, Map<String, Object> attributes);

    /**
     * Ссылка на REST-сервис изменения объекта
     */
    String edit(IUUIDIdentifiable obj, Map<String, Object> attributes, IAccessKeyWrapper accessKey);

    /**
     * Ссылка на REST-сервис изменения объекта
     */
    String edit(IUUIDIdentifiable obj, Map<String, Object> attributes, String username);

    /**
     * HTML-ссылка на REST-сервис изменения объекта от имени пользователя
     */
    ILinkBuilder editA(IUUIDIdentifiable obj, Map<String, Object> attributes, String username);

    /**
     * HTML-форма изменения атрибутов объекта от имени пользователя
     */
    IFormBuilder editForm(IUUIDIdentifiable obj, Map<String, Object> attributes, String username);

    /**
     * Ссылка на REST-сервис изменения объекта (m2m)
     */
    String editM2M(IUUIDIdentifiable obj, Map<String, Object> attributes);

    /**
     * Ссылка на REST-сервис изменения объекта (m2m)
     */
    String editM2M(IUUIDIdentifiable obj, Map<String, Object> attributes, IAccessKeyWrapper accessKey);

    /**
     * Ссылка на REST-сервис изменения объекта с последующим переходом
     */
    String editWithRedirect(IUUIDIdentifiable obj, Map<String, Object> attributes);

    /**
     * Ссылка на REST-сервис изменения объекта с последующим переходом
     */
    String editWithRedirect(IUUIDIdentifiable obj, Map<String, Object> attributes, IAccessKeyWrapper accessKey);

    /**
     * Ссылка на REST-сервис изменения объекта с последующим переходом
     */
    String editWithRedirect(IUUIDIdentifiable obj, Map<String, Object> attributes, String messageCode);

    /**
     * Ссылка на REST-сервис изменения объекта с последующим переходом
     */
    String editWithRedirect(IUUIDIdentifiable obj, Map<String, Object> attributes, String messageCode, IAccessKeyWrapper accessKey);

    /**
     * Ссылка на REST-сервис изменения объекта с последующим переходом
     */
    String editWithRedirect(String type, IUUIDIdentifiable obj, Map<String, Object> attributes, String mode, String objparams, String messageCode, String func, String params);

    /**
     * Ссылка на REST-сервис изменения объекта с последующим переходом
     */
    String editWithRedirect(String type, IUUIDIdentifiable obj, Map<String, Object> attributes, String mode, String objparams, String messageCode, String func, String params, IAccessKeyWrapper accessKey);

    /**
     * Ссылка на REST-сервис поиска объектов по значениям атрибутов
     */
    String find(String fqn, Map<String, Object> attributes);

    /**
     * Ссылка на REST-сервис поиска объектов по значениям атрибутов
     */
    String find(String fqn, Map<String, Object> attributes, IAccessKeyWrapper accessKey);

    /**
     * Ссылка на REST-сервис поиска объектов по значениям атрибутов
     */
    String find(String fqn, Map<String, Object> attributes, String username);

    /**
     * Ссылка на REST-сервис получения объекта
     */
    String get(IUUIDIdentifiable obj);

    /**
     * Ссылка на REST-сервис получения объекта
     */
    String get(IUUIDIdentifiable obj, IAccessKeyWrapper accessKey);

    /**
     * Ссылка на REST-сервис получения объекта
     */
    String get(IUUIDIdentifiable obj, String username);

    /**
     * Базовый адрес REST-сервисов
     */
    String getBaseUrl();

    /**
     * Ссылка на REST-сервис получения содержимого файла
     */
    String getFile(Object obj);

    /**
     * Ссылка на REST-сервис получения содержимого файла
     */
    String getFile(Object obj, IAccessKeyWrapper accessKey);

    /**
     * Ссылка на REST-сервис получения содержимого файла
     */
    String getFile(Object obj, String username);
}
