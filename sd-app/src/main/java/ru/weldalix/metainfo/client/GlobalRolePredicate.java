/*
 * Guava predicate that accepts a role only if its domain code is exactly "##global" or
 * "abstractBO"; any other domain code, null included, is rejected.
 */
package ru.weldalix.metainfo.client;

import com.google.common.base.Predicate;

import ru.weldalix.metainfo.shared.elements.sec.Role;

/**
 * Предикат выборки глобальных ролей.
 */
public class GlobalRolePredicate implements Predicate<Role>
{
    @Override
    public boolean apply(Role role)
    {
        return "##global".equals(role.getDomainCode())
                || "abstractBO".equals(role.getDomainCode());
    }
}
