package ru.weldalix.metainfo.shared.elements.sec;

import com.google.gwt.user.client.rpc.IsSerializable;

import com.google.common.base.Predicate;

import javax.annotation.Nullable;

import ru.weldalix.common.shared.Snapshotable;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;

/**
 * Роль пользователя в домене безопасности.
 */
public interface Role extends HasCodeAndTitle, Snapshotable
{
    /**
     * Тип роли
     */
    enum Type implements IsSerializable
    {
        /** Системная роль, определяется сниппетом */
        SYSTEM,
        /** Роль, назначаемая пользователю явно */
        ASSIGNED,
        /** Роль, определяемая скриптами */
        SCRIPT
    }

    /**
     * Роли, разрешенные нелицензированным пользователям
     */
    Predicate<Role> UNLICENSED_ALLOWED_PREDICATE = new Predicate<Role>()
    {
        @Override
        public boolean apply(@Nullable Role input)
        {
            // A null role counts as not allowed, so filtering with this predicate also drops
            // nulls.
            return null != input && input.isUnlicensedAllowed();
        }
    };

    /**
     * Роли, которые можно использовать в оповещениях об удалении объекта: скриптовые роли
     * вычисляются по объекту и для удаленного объекта не подходят
     */
    Predicate<Role> UNUSED_IN_DELETE_NOTIFICATION = new Predicate<Role>()
    {
        @Override
        public boolean apply(@Nullable Role input)
        {
            // SYSTEM and ASSIGNED roles pass, and so does a role whose type is null. Only SCRIPT
            // roles and null inputs are rejected.
            return null != input && input.getType() != Type.SCRIPT;
        }
    };

    /**
     * @return информация о скрипте доступа
     */
    @Nullable
    ScriptInfo getAccessScriptInfo();

    /**
     * @return код домена безопасности, в котором объявлена роль
     */
    String getDomainCode();

    /**
     * @return информация о скрипте ограничения охвата списков
     */
    @Nullable
    ScriptInfo getListFilterScriptInfo();

    /**
     * @return информация о скрипте владельцев
     */
    @Nullable
    ScriptInfo getOwnersScriptInfo();

    /**
     * @return свойства роли
     */
    IProperties getProperties();

    /**
     * @return временные (не выгружаемые) свойства роли
     */
    IProperties getTransientProperties();

    /**
     * @return тип роли
     */
    Type getType();

    /**
     * @return true, если задан скрипт доступа
     */
    boolean hasScriptedAccess();

    /**
     * @return true, если задан скрипт ограничения охвата списков
     */
    boolean hasScriptedListFilter();

    /**
     * @return true, если задан скрипт владельцев
     */
    boolean hasScriptedOwners();

    /**
     * @return true, если для роли возможно ограничение охвата списков
     */
    boolean isHasListFilter();

    /**
     * @return true, если роль разрешена нелицензированным пользователям
     */
    boolean isUnlicensedAllowed();
}
