/*
 * Holds one snapshot of the current user's authorization data, computed once in the constructor
 * from AuthorizeServiceUtils. The snapshot covers the employee, the early-check result and, for
 * employees only, the actual licences and the unlicensed flag. Profiles per security domain are
 * computed lazily and memoized by domain code.
 */
package ru.weldalix.core.server.autorize.cache;

import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import javax.annotation.concurrent.NotThreadSafe;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;

/**Данные авторизации текущего пользователя в рамках транзакции; класс не является потокобезопасным*/
@NotThreadSafe
class LocalTransactionAuthInfo
{
    AuthorizeServiceUtils authUtils;

    /* Профили пользователя по домену */
    private HashMap<String, Collection<? extends Profile>> domainToProfiles = Maps.newHashMap();
    /* Текущий пользователь или null */
    private Employee employee;
    /**Кешированная проверка {@link AuthorizeServiceUtils#isUnLicencesUser()}*/
    private boolean isUnLicensed;
    /**Кешированная проверка {@link AuthorizeServiceUtils#earlyCheck()}*/
    private Boolean earlyCheck;
    /**Кешированные лицензии текущего пользователя*/
    private Set<String> actualLicenses;

    /**
     * For a non-employee principal, actualLicenses stays null and isUnLicensed stays false, while
     * earlyCheck is computed for everyone. authUtils is kept only for the later profile lookups.
     */
    public LocalTransactionAuthInfo(AuthorizeServiceUtils authUtils)
    {
        employee = authUtils.getCurrentEmployee();
        earlyCheck = authUtils.earlyCheck();
        if(employee != null)
        {
            // Если мы не анонимус
            actualLicenses = authUtils.getActualLicenses();
            isUnLicensed = authUtils.isUnLicencesUser();
        }
        this.authUtils = authUtils;
    }

    public Boolean earlyCheck()
    {
        return earlyCheck;
    }

    public Set<String> getActualLicenses()
    {
        return actualLicenses;
    }

    public Employee getCurrentEmployee()
    {
        return employee;
    }

    /**
     * The key is the domain code alone, so the collection computed for the first
     * unlicensedRelOfClass value is returned to later calls with either value.
     */
    public Collection<? extends Profile> getProfilesForCurrentUser(SecDomain domain, boolean unlicensedRelOfClass)
    {
        Collection<? extends Profile> result = domainToProfiles.get(domain.getCode());
        if(result == null)
        {
            result = authUtils.getProfilesForCurrentUser(domain, unlicensedRelOfClass);
            domainToProfiles.put(domain.getCode(), result);
        }
        return result;
    }

    public boolean isUnLicencesCurrentUser()
    {
        return isUnLicensed;
    }
}
