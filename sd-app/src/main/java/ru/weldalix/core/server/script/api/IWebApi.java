package ru.weldalix.core.server.script.api;

import java.util.Collection;
import java.util.Map;

import javax.annotation.Nullable;

import ru.weldalix.core.server.script.ScriptApi;
import ru.weldalix.core.server.script.api.accesskeys.IAccessKeyWrapper;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Скриптовое API по работе с URL
 */
public interface IWebApi extends ScriptApi
{
    /**
     * Возвращает ссылку на форму добавления объекта
     */
    String add(Collection<Object> fqns);

    /**
     * Возвращает ссылку на форму добавления объекта
     */
    String add(Collection<Object> fqns, IUUIDIdentifiable parent, Map<String, Object> attributes);

    /**
     * Возвращает ссылку на форму добавления объекта
     */
    String add(Collection<Object> fqns, String parent, Map<String, Object> attributes);

    /**
     * Возвращает ссылку на форму добавления объекта
     */
    String add(IClassFqn fqn);

    /**
     * Возвращает ссылку на форму добавления объекта
     */
    String add(IClassFqn fqn, IUUIDIdentifiable parent, Map<String, Object> attributes);

    /**
     * Возвращает ссылку на форму добавления объекта
     */
    String add(IClassFqn fqn, IUUIDIdentifiable parent, Map<String, Object> attributes, boolean needCheckAttrs);

    /**
     * Возвращает ссылку на форму добавления объекта
     */
    String add(IClassFqn fqn, String parent, Map<String, Object> attributes);

    /**
     * Возвращает ссылку на форму добавления объекта
     */
    String add(IClassFqn fqn, String parent, Map<String, Object> attributes, boolean needCheckAttrs);

    /**
     * Возвращает ссылку на форму добавления объекта
     */
    String add(String fqn);

    /**
     * Возвращает ссылку на форму добавления объекта
     */
    String add(String fqn, IUUIDIdentifiable parent, Map<String, Object> attributes);

    /**
     * Возвращает ссылку на форму добавления объекта
     */
    String add(String fqn, IUUIDIdentifiable parent, Map<String, Object> attributes, boolean needCheckAttrs);

    /**
     * Возвращает ссылку на форму добавления объекта
     */
    String add(String fqn, String parent, Map<String, Object> attributes);

    /**
     * Возвращает ссылку на форму добавления объекта
     */
    String add(String fqn, String parent, Map<String, Object> attributes, boolean needCheckAttrs);

    /**
     * Оформляет адрес в виде HTML-ссылки
     */
    String asLink(String url);

    /**
     * Оформляет адрес в виде HTML-ссылки
     */
    String asLink(String url, @Nullable String title);

    /**
     * Возвращает ссылку на форму редактирования объекта
     */
    String edit(IUUIDIdentifiable obj);

    /**
     * Возвращает ссылку на форму редактирования объекта
     */
    String edit(IUUIDIdentifiable obj, IAccessKeyWrapper accessKey);

    /**
     * Возвращает ссылку на форму редактирования объекта
     */
    String edit(IUUIDIdentifiable obj, String username);

    /**
     * Возвращает ссылку на форму редактирования объекта
     */
    String edit(String objUUID);

    /**
     * Возвращает ссылку на форму редактирования объекта
     */
    String edit(String objUUID, IAccessKeyWrapper accessKey);

    /**
     * Возвращает ссылку на форму редактирования объекта
     */
    String edit(String objUUID, String username);

    /**
     * Возвращает базовый адрес приложения
     */
    String getBaseUrl();

    /**
     * Возвращает ссылку на карточку объекта
     */
    String open(IUUIDIdentifiable obj);

    /**
     * Возвращает ссылку на карточку объекта
     */
    String open(IUUIDIdentifiable obj, IAccessKeyWrapper accessKey);

    /**
     * Возвращает ссылку на карточку объекта
     */
    String open(IUUIDIdentifiable obj, String username);

    /**
     * Возвращает ссылку на карточку объекта
     */
    String open(String objUUID);

    /**
     * Возвращает ссылку на карточку объекта
     */
    String open(String objUUID, IAccessKeyWrapper accessKey);

    /**
     * Возвращает ссылку на карточку объекта
     */
    String open(String objUUID, String username);

    /**
     * Возвращает ссылку на вкладку карточки объекта
     */
    String openTab(String objUUID, String tabId);

    /**
     * Преобразует строку в якорь ссылки
     */
    String toAnchor(String str);

    /**
     * Преобразует ключ доступа в параметр ссылки
     */
    String toParameter(IAccessKeyWrapper accessKey);
}
