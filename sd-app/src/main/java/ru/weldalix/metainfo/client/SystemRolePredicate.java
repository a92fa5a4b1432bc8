/*
 * Matches a Role when its domain code equals the domain given at construction.
 */
package ru.weldalix.metainfo.client;

import com.google.common.base.Predicate;

import ru.weldalix.metainfo.shared.elements.sec.Role;

/**
 * Предикат для фильтрации системных ролей по домену 
 */
public class SystemRolePredicate implements Predicate<Role>
{
    final private String domain;
    
    public SystemRolePredicate(String domain)
    {
        this.domain = domain;
    }
    
    @Override
    public boolean apply(Role input)
    {
        // Compares with equals, so a null input or a null domain code throws NullPointerException,
        // and a null domain never matches.
        return input.getDomainCode().equals(domain);
    }
}
