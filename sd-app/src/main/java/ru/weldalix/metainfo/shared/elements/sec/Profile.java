package ru.weldalix.metainfo.shared.elements.sec;

import com.google.common.base.Predicate;

import java.util.Collection;

import ru.weldalix.common.shared.Snapshotable;
import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;

/**
 * Профиль безопасности: набор ролей и групп пользователей, которым в матрице доступа
 * назначаются права.
 */
public interface Profile extends HasCodeAndTitle, Snapshotable
{
    /**
     * Пропускает профили, содержащие роль с указанным кодом
     */
    class HasRoleFilter implements Predicate<Profile>
    {
        /** Код роли */
        private final String roleCode;

        public HasRoleFilter(String roleCode)
        {
            this.roleCode = roleCode;
        }

        @Override
        public boolean apply(Profile input)
        {
            // This is an exact match through the collection's contains, unlike the
            // case-insensitive code lookups in SecDomain_SnapshotObject. A null input or null role
            // codes throw NullPointerException.
            return input.getRolesCodes().contains(roleCode);
        }
    }

    /**
     * @param <T> тип групп, ожидаемый вызывающим
     * @return группы пользователей профиля
     */
    <T extends Group> Collection<T> getGroups();

    /**
     * @return коды групп пользователей профиля
     */
    Collection<String> getGroupsCodes();

    /**
     * @param <T> тип ролей, ожидаемый вызывающим
     * @return роли профиля
     */
    <T extends Role> Collection<T> getRoles();

    /**
     * @return коды ролей профиля
     */
    Collection<String> getRolesCodes();

    /**
     * @return true, если профиль назначается только лицензированным пользователям
     */
    boolean isForLicensedUsers();
}
