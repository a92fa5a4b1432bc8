package ru.weldalix.commons.server.utils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.naming.CompositeName;
import javax.naming.InvalidNameException;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * Работа с записями каталога LDAP (в том числе Active Directory).
 */
public final class LdapUtils
{
    /**
     * Атрибут Active Directory с флагами учётной записи
     */
    private static final String USER_ACCOUNT_CONTROL = "userAccountControl";
    /**
     * Флаг "учётная запись отключена" в userAccountControl
     */
    private static final int ACCOUNT_DISABLE = 0x2;
    /**
     * Атрибуты с логином пользователя в порядке предпочтения
     */
    private static final String[] LOGIN_ATTRIBUTES = { "sAMAccountName", "uid" };

    /**
     * Идентификатор записи для ссылки на неё: значение атрибута-идентификатора (в том же виде, что и
     * {@link #getValue(Attribute, String)}), а при его отсутствии - DN записи
     */
    public static String determineElementSearchFilter(String dn, @Nullable Attributes attributes, String idAttrName)
    {
        try
        {
            // The value has the same form as getValue produces: binary values are escaped, and
            // multiple values are joined by commas.
            Object value = attributes == null ? null : getValue(attributes.get(idAttrName), null);
            return value == null ? dn : value.toString();
        }
        catch (NamingException e)
        {
            // If the attribute cannot be read, the DN is used instead.
            return dn;
        }
    }

    /**
     * Экранирует DN для передачи в методы контекста JNDI, которые разбирают строку как составное имя
     * (символы "/", "\" и кавычки в DN)
     */
    public static String escapeSpecialCharacters(String dn)
    {
        try
        {
            // Adding the DN as a single component makes toString escape the characters that
            // composite names treat as special.
            return new CompositeName().add(dn).toString();
        }
        catch (InvalidNameException e)
        {
            throw new IllegalArgumentException(dn, e);
        }
    }

    /**
     * Логин пользователя из атрибутов записи (sAMAccountName или uid, иначе значение первого RDN).
     *
     * @param fullDomain добавить к логину домен, составленный из компонентов DC= имени записи
     */
    public static String extractLogin(String dn, Attributes attributes, boolean fullDomain) throws NamingException
    {
        String login = null;
        for (String attrName : LOGIN_ATTRIBUTES)
        {
            Attribute attr = attributes.get(attrName);
            // The first attribute with a non-null value wins, and sAMAccountName takes precedence
            // over uid.
            if (attr != null && attr.get() != null)
            {
                login = attr.get().toString();
                break;
            }
        }
        LdapName name = new LdapName(dn);
        if (login == null && !name.isEmpty())
        {
            // LdapName numbers RDNs from the right, so the last index is the leftmost RDN. For
            // example, "CN=user1,OU=x,DC=a" gives "user1".
            login = name.getRdn(name.size() - 1).getValue().toString();
        }
        if (!fullDomain)
        {
            return login;
        }
        List<String> domain = new ArrayList<>();
        for (Rdn rdn : name.getRdns())
        {
            if ("DC".equalsIgnoreCase(rdn.getType()))
            {
                // RDNs come right to left, so inserting at the front restores the DN order. For
                // example, DC=corp,DC=example gives corp.example.
                domain.add(0, rdn.getValue().toString());
            }
        }
        return domain.isEmpty() ? login : login + "@" + StringUtilities.join(domain, ".");
    }

    /**
     * DN родительской записи (пустая строка для записи верхнего уровня)
     */
    public static String getParentDN(String dn)
    {
        try
        {
            LdapName name = new LdapName(dn);
            // Drops the leftmost RDN. For example, "CN=a,OU=b,DC=c" gives "OU=b,DC=c".
            return name.isEmpty() ? "" : name.getPrefix(name.size() - 1).toString();
        }
        catch (InvalidNameException e)
        {
            throw new IllegalArgumentException(dn, e);
        }
    }

    /**
     * Значение атрибута: строка, для двоичного значения - байты в шестнадцатеричной записи с
     * экранированием, как в фильтрах поиска LDAP (\xx\xx...); несколько значений - через запятую.
     *
     * @return значение или defaultValue, если атрибута нет
     */
    @Nullable
    public static Object getValue(@Nullable Attribute attribute, @Nullable String defaultValue) throws NamingException
    {
        // An attribute with no values counts as absent.
        if (attribute == null || attribute.size() == 0)
        {
            return defaultValue;
        }
        List<String> values = new ArrayList<>();
        for (int i = 0; i < attribute.size(); i++)
        {
            Object value = attribute.get(i);
            // Values that are not binary are converted with String.valueOf.
            values.add(value instanceof byte[] ? toEscapedHex((byte[])value) : String.valueOf(value));
        }
        return StringUtilities.join(values, ",");
    }

    /**
     * Отключена ли учётная запись Active Directory (флаг ACCOUNTDISABLE атрибута userAccountControl)
     */
    public static boolean isUserDisabled(Attributes attributes) throws NamingException
    {
        Attribute control = attributes.get(USER_ACCOUNT_CONTROL);
        if (control == null || control.get() == null)
        {
            return false;
        }
        try
        {
            // Bit 0x2 marks the account as disabled. For example, 514 = 512 + 2 is disabled, while
            // 512 is not. A value that is not a number counts as enabled.
            return (Integer.parseInt(control.get().toString().trim()) & ACCOUNT_DISABLE) != 0;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    private static String toEscapedHex(byte[] bytes)
    {
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (byte b : bytes)
        {
            // Writes the high nibble and then the low nibble. Masking with 0xF drops sign
            // extension, so byte -1 becomes "\ff" in lowercase.
            sb.append('\\').append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    private LdapUtils()
    {
    }
}
