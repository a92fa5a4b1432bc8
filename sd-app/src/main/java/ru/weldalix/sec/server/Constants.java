package ru.weldalix.sec.server;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;

/**
 * Набор констант, используемых в sec
 */
public class Constants
{

    /** Uuid системного объекта */
    public static final String SYSTEM_UUID = "superUser$system";
    /** Идентификатор системного пользователя */
    public static final String SYSTEM = "system";
    /** Ключ, под которым в метахранилище хранятся суперпользователи */
    public static final String METASTORAGE_SUPERUSERS_KEY = "SuperUsers";
    /** Тип записи метахранилища, в которой хранятся суперпользователи */
    public static final String METASTORAGE_SUPERUSERS_TYPE = "SuperUsers";
    /** Константа для удобства использования в безопасности */
    public static final GrantedAuthority GRANTED_AUTHORITY_ADMIN = new SimpleGrantedAuthority(
            "ROLE_ADMIN");
    /** Константа для удобства использования в безопасности */
    public static final GrantedAuthority GRANTED_AUTHORITY_OPERATOR = new SimpleGrantedAuthority(
            "ROLE_OPERATOR");
    /** Константа для удобства использования в безопасности */
    public static final GrantedAuthority GRANTED_AUTHORITY_SUPERUSER = new SimpleGrantedAuthority(
            "ROLE_SUPERUSER");
    /** access key param name */
    public static final String ACCESS_KEY_PARAM = "accessKey";

    /**
     * Ключ под которым хранится информация о правах
     */
    public static final String WELDALIX_COPYRIGHT_KEY = "weldalix.copyright";
}
