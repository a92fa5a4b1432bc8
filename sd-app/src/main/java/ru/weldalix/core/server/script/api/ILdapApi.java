package ru.weldalix.core.server.script.api;

import java.util.Collection;
import java.util.Map;

import javax.annotation.Nullable;
import javax.naming.NamingException;

import ru.weldalix.core.server.script.ScriptApi;

/**
 * Скриптовое API для работы с LDAP
 */
public interface ILdapApi extends ScriptApi
{
    /**
     * Подключение к LDAP-серверу
     */
    interface IConnection
    {
        /**
         * Создает запись
         * @param dn имя записи
         * @param cls классы записи (objectClass)
         * @param attributes атрибуты записи
         */
        void create(String dn, Collection<String> cls, Map<String, Object> attributes) throws NamingException;

        /**
         * Удаляет запись
         */
        void delete(String dn) throws NamingException;

        /**
         * Изменяет атрибуты записи
         */
        void edit(String dn, Map<String, Object> attributes) throws NamingException;

        /**
         * Переименовывает запись
         */
        void rename(String oldDn, String newDn) throws NamingException;

        /**
         * Ищет записи по значениям атрибутов
         */
        Collection<Map<String, Object>> search(String baseDn, Map<String, Object> search) throws NamingException;

        /**
         * Ищет записи по значениям атрибутов, возвращая только указанные атрибуты
         */
        Collection<Map<String, Object>> search(String baseDn, Map<String, Object> search,
                @Nullable Iterable<String> attributesToReturn) throws NamingException;

        /**
         * Ищет записи по фильтру
         */
        Collection<Map<String, Object>> search(String baseDn, String search) throws NamingException;
    }

    /**
     * Открывает подключение к LDAP-серверу
     */
    IConnection open(String url, String user, String passwd) throws NamingException;
}
