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

    String create(String fqn, Map<String, Object> attributes);

    String create(String fqn, Map<String, Object> attributes, IAccessKeyWrapper accessKey);

    String create(String fqn, Map<String, Object> attributes, String username);

    ILinkBuilder createA(String fqn, Map<String, Object> attributes, String username);

    String createM2M(String fqn, Map<String, Object> attributes);

    String createM2M(String fqn, Map<String, Object> attributes, IAccessKeyWrapper accessKey);

    String createWithRedirect(String fqn, Map<String, Object> attributes);

    String createWithRedirect(String fqn, Map<String, Object> attributes, IAccessKeyWrapper accessKey);

    String createWithRedirect(String type, String fqn, Map<String, Object> attributes, String mode, String objparams, String messageCode, String func, String params);

    String createWithRedirect(String type, String fqn, Map<String, Object> attributes, String mode, String objparams, String messageCode, String func, String params, IAccessKeyWrapper accessKey);

    String delete(IUUIDIdentifiable obj);

    String delete(IUUIDIdentifiable obj, IAccessKeyWrapper accessKey);

    String delete(IUUIDIdentifiable obj, String username);

    ILinkBuilder deleteA(IUUIDIdentifiable obj, String username);

    String deleteWithRedirect(String type, IUUIDIdentifiable obj, String mode, String objparams, String messageCode, String func, String params);

    String deleteWithRedirect(String type, IUUIDIdentifiable obj, String mode, String objparams, String messageCode, String func, String params, IAccessKeyWrapper accessKey);

    String edit(IUUIDIdentifiable obj, Map<String, Object> attributes);

    String edit(IUUIDIdentifiable obj, Map<String, Object> attributes, IAccessKeyWrapper accessKey);

    String edit(IUUIDIdentifiable obj, Map<String, Object> attributes, String username);

    ILinkBuilder editA(IUUIDIdentifiable obj, Map<String, Object> attributes, String username);

    IFormBuilder editForm(IUUIDIdentifiable obj, Map<String, Object> attributes, String username);

    String editM2M(IUUIDIdentifiable obj, Map<String, Object> attributes);

    String editM2M(IUUIDIdentifiable obj, Map<String, Object> attributes, IAccessKeyWrapper accessKey);

    String editWithRedirect(IUUIDIdentifiable obj, Map<String, Object> attributes);

    String editWithRedirect(IUUIDIdentifiable obj, Map<String, Object> attributes, IAccessKeyWrapper accessKey);

    String editWithRedirect(IUUIDIdentifiable obj, Map<String, Object> attributes, String messageCode);

    String editWithRedirect(IUUIDIdentifiable obj, Map<String, Object> attributes, String messageCode, IAccessKeyWrapper accessKey);

    String editWithRedirect(String type, IUUIDIdentifiable obj, Map<String, Object> attributes, String mode, String objparams, String messageCode, String func, String params);

    String editWithRedirect(String type, IUUIDIdentifiable obj, Map<String, Object> attributes, String mode, String objparams, String messageCode, String func, String params, IAccessKeyWrapper accessKey);

    String find(String fqn, Map<String, Object> attributes);

    String find(String fqn, Map<String, Object> attributes, IAccessKeyWrapper accessKey);

    String find(String fqn, Map<String, Object> attributes, String username);

    String get(IUUIDIdentifiable obj);

    String get(IUUIDIdentifiable obj, IAccessKeyWrapper accessKey);

    String get(IUUIDIdentifiable obj, String username);

    String getBaseUrl();

    String getFile(Object obj);

    String getFile(Object obj, IAccessKeyWrapper accessKey);

    String getFile(Object obj, String username);
}
