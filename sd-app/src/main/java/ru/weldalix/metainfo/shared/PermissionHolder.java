package ru.weldalix.metainfo.shared;

import com.google.common.base.Predicate;
import com.google.common.collect.Maps;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.HashMap;
import java.util.Map;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Представляет собой набор прав для объекта.
 * <p>Модель это:
 * <code>Map[ObjectUUID : (permissionName : boolean)]</code>
 * </p>
 *
 */
public class PermissionHolder implements IsSerializable
{
    /**
     * Предикат для фильтрации списка коллекций по правам.
     * На вход предикат принимает uuid объекта и возвращает признак наличия
     * или отсутствия прав на переданный объект.
     */
    public static final class ContentPermissionFilter implements
            Predicate<String>
    {
        private final PermissionHolder permissions;
        private final String permissionKey;
        private final boolean hasPermission;

        /**
         * constructor
         *
         * @param permissions контрольный набор прав
         * @param permissionKey ключ фильтруемого права
         * @param hasPermission признак наличия или отсутствия права
         */
        public ContentPermissionFilter(final PermissionHolder permissions,
                final String permissionKey, final boolean hasPermission)
        {
            this.permissions = permissions;
            this.permissionKey = permissionKey;
            this.hasPermission = hasPermission;
        }

        @Override
        public boolean apply(String input)
        {
            // With hasPermission true the XOR yields the lookup result as is; with false it yields
            // the negation, so the filter keeps objects that lack the permission. Example: a
            // missing key reads as false, so a filter built with false accepts that uuid.
            return !hasPermission
                   ^ permissions.hasPermission(input, permissionKey);
        }
    };

    /**
     * Maps object uuid to permission name to value. Stays null after the no-argument constructor
     * until the first lookup or set creates it.
     */
    private HashMap<String, HashMap<String, Boolean>> permissions;

    /**
     * constructor
     *
     */
    public PermissionHolder()
    {
        // required by GWT
    }

    /**
     * constructor
     *
     * @param permissions набор прав, который копируется во внутренний HashMap
     */
    public PermissionHolder(final Map<String, HashMap<String, Boolean>> permissions)
    {
        // Only the outer map is rebuilt here; the inner per-uuid maps are the ones held by the
        // caller, so later setPermission calls write into them.
        this.permissions = CollectionUtils.asHashMap(permissions);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PermissionHolder other = (PermissionHolder)obj;
        // Equality compares the whole nested map, so a holder whose map is still null differs from
        // one holding an empty map, even though both grant nothing.
        return ObjectUtils.equals(permissions, other.permissions);
    }

    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(permissions);
    }

    /**
     * Проверяет наличие указанного права на указанное содержимое.
     *
     * @param content содержимое для которого проверяется наличие прав
     * @param permissionKey ключ проверяемого права
     * @return true - если такое право имеется
     */
    public boolean hasPermission(final Content content, final String permissionKey)
    {
        return hasPermission(content.getUuid(), permissionKey);
    }

    /**
     * Проверяет наличие указанного права на содержимое с указанным uuid.
     *
     * @param contentUuid uuid содержимого для которого проверяется наличие прав
     * @param permissionKey ключ проверяемого права
     * @return true - если такое право имеется
     */

    public boolean hasPermission(final String contentUuid, final String permissionKey)
    {
        // Even a read creates and stores an empty entry for an unknown uuid, so checking
        // permissions changes equals, hashCode and toString.
        Map<String, Boolean> permission = getPermissions(contentUuid);

        // A missing key and a null value both count as no permission.
        return Boolean.TRUE.equals(permission.get(permissionKey));
    }

    /**
     * Задаёт значение для указанного права указанного содержимого.
     *
     * @param content содержимое, для которого необходимо указать право
     * @param permissionKey ключ права, которое нужно изменить
     * @param value True - если право принадлежит содержиму, в противном случае - false
     */
    public void setPermission(final Content content, final String permissionKey, final Boolean value)
    {
        // The content must not be null; its uuid is the key in the outer map.
        Map<String, Boolean> permission = getPermissions(content.getUuid());

        // A null value may be stored; hasPermission then reads it as false.
        permission.put(permissionKey, value);
    }

    /**
     * Задаёт значение для указанного права указанного содержимого.
     *
     * @param contentUuid uuid содержимого, для которого необходимо указать право
     * @param permissionKey ключ права, которое нужно изменить
     * @param value True - если право принадлежит содержиму, в противном случае - false
     */
    public void setPermission(final String contentUuid, final String permissionKey, final Boolean value)
    {
        Map<String, Boolean> permission = getPermissions(contentUuid);

        permission.put(permissionKey, value);
    }
    
    @Override
    public String toString()
    {
    	if(null == permissions)
    		return "empty permissions";
    	return permissions.toString();
    }

    /**
     * Возвращает настройки прав для содержимого с указанным uuid.
     * Если для него ещё не настраивались права, то созадётся и возвращается пустой Map.
     *
     * @param uuid uuid содержимого для которого требуется получить список прав
     * @return Map из ключей прав в их значения
     */
    protected Map<String, Boolean> getPermissions(final String uuid)
    {
        // The map is created lazily because the no-argument constructor leaves it null.
        if(null == permissions)
        {
            permissions = Maps.newHashMap();
        }

        HashMap<String, Boolean> permission = permissions.get(uuid);

        if(null == permission)
        {
            permission = Maps.newHashMap();

            // The new inner map is stored before it is returned, so writes through the returned
            // map persist.
            permissions.put(uuid, permission);
        }

        return permission;
    }
}
