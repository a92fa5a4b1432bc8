package ru.weldalix.core.server.autorize;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Права, выданные на время выполнения действия независимо от прав пользователя: маркеры прав и
 * атрибуты объектов указанного класса (и, при необходимости, его потомков).
 */
public class GrantedPermission
{
    private final ClassFqn classFqn;
    /**
     * Распространяются ли права на потомков класса
     */
    private final boolean descendantsInclude;
    /**
     * A set, so repeated markers are stored once.
     */
    private final Set<String> permissions = new HashSet<>();
    /**
     * Код атрибута -> режим: null - просмотр и редактирование, true - редактирование, false - просмотр
     */
    private final Map<String, Boolean> attrPermissions = new HashMap<>();

    public GrantedPermission(ClassFqn classFqn)
    {
        // Without the flag, the grant covers only this exact class and not its descendants.
        this(classFqn, false);
    }

    public GrantedPermission(ClassFqn classFqn, boolean descendantsInclude)
    {
        this.classFqn = classFqn;
        this.descendantsInclude = descendantsInclude;
    }

    /**
     * Выдать права на просмотр и редактирование атрибутов
     */
    public GrantedPermission attrPermit(String... attrCodes)
    {
        return attrPermit(null, Arrays.asList(attrCodes));
    }

    /**
     * Выдать права на атрибуты
     *
     * @param edit null - просмотр и редактирование, true - редактирование, false - просмотр
     */
    public GrantedPermission attrPermit(@Nullable Boolean edit, String... attrCodes)
    {
        return attrPermit(edit, Arrays.asList(attrCodes));
    }

    /**
     * Выдать права на атрибуты
     *
     * @param edit null - просмотр и редактирование, true - редактирование, false - просмотр
     */
    public GrantedPermission attrPermit(@Nullable Boolean edit, Collection<String> attrCodes)
    {
        // An empty list leaves the grant unchanged.
        for (String attrCode : attrCodes)
        {
            // put replaces any earlier mode for the same code. For example, attrPermit(true, "a")
            // then attrPermit(false, "a") leaves "a" view-only. Null is stored as a value and
            // means view and edit.
            attrPermissions.put(attrCode, edit);
        }
        // Returns this so calls can be chained.
        return this;
    }

    public Map<String, Boolean> getAttrPermissions()
    {
        // Returns the live map, so changes made through it alter this grant. getPermissions
        // likewise returns the live set.
        return attrPermissions;
    }

    public ClassFqn getClassFqn()
    {
        return classFqn;
    }

    public Set<String> getPermissions()
    {
        return permissions;
    }

    public boolean isDescendantsInclude()
    {
        return descendantsInclude;
    }

    /**
     * Выдать права по маркерам
     */
    public GrantedPermission permit(Collection<String> markers)
    {
        permissions.addAll(markers);
        return this;
    }

    /**
     * Выдать права по маркерам
     */
    public GrantedPermission permit(String... markers)
    {
        return permit(Arrays.asList(markers));
    }

    @Override
    public String toString()
    {
        // A "+" after the class marks that descendants are included.
        return "GrantedPermission [" + classFqn + (descendantsInclude ? "+" : "") + ", permissions=" + permissions
                + ", attrs=" + attrPermissions + "]";
    }
}
