package ru.weldalix.core.server.license;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.security.core.AuthenticationException;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.employee.EmployeeDao;
import ru.weldalix.core.server.license.conf.AbstractLicenseGroup;
import ru.weldalix.core.server.license.conf.ConcurrentLicenseGroup;
import ru.weldalix.core.server.license.conf.NamedLicenseGroup;
import ru.weldalix.core.server.license.conf.SuperUserLicenseGroup;
import ru.weldalix.core.server.settings.SettingsStorage;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.sec.server.employee.EmployeeUser;
import ru.weldalix.sec.server.session.SessionAuthenticationException;
import ru.weldalix.sec.server.session.SessionRegistryNau;
import ru.weldalix.sec.server.superuser.SuperUser;

/**
 * Проверка использования номерных и конкуренских лицензий.
 */
@Component
public class LicenseChecker
{
    /**
     * Минимальное количество лицензий в группе суперпользователей.
     */
    static final int SUPER_USER_COUNT = 1;
    @Inject
    private LicensingService licensingService;
    @Inject
    private MessageFacade messages;
    @Inject
    private EmployeeDao<Employee> employeeDao;
    @Inject
    private SessionRegistryNau sessionRegistry;
    @Inject
    private SettingsStorage settingsStorage;

    /**
     * Проверка количества доступных именованых лицензий
     * @param licenseGroup - искомая лицензия
     * @param count - предполагаемое количество
     * @return если данная именованая лицензия доступна в количестве count, то true иначе false.
     */
    public boolean allowableNamedCount(AbstractLicenseGroup licenseGroup, int count)
    {
        // A group that is not named (including null) is never limited here, so the check passes
        // regardless of count.
        return !(licenseGroup instanceof NamedLicenseGroup) || count <= licenseGroup.getCount();
    }

    /**
     * Проверка супер пользователей.
     *
     * @param superUserGroups - лицензии
     * @throws LicenseException - если допустимое количество лицензий на суперпользователя превышено
     */
    public void allowableSuperPersons(Iterable<SuperUserLicenseGroup> superUserGroups) throws LicenseException
    {
        for(SuperUserLicenseGroup licenseGroup : superUserGroups)
        {
            // Every superuser group must allow at least SUPER_USER_COUNT licenses; the first group
            // below it aborts the loop.
            if(SUPER_USER_COUNT > licenseGroup.getCount())
            {
                throw LicenseException.NO_MORE_SUPER_PERSON_LICENSES(null);
            }
        }
    }

    /**
     * Проверка использования именованных лицензий лицензийной группы
     * @param actualLicenses - множество для проверенных лицензий
     * @param warning - сообщение оператору
     */
    public void checkAllNamedLicensesUsage(Set<String> actualLicenses, StringBuilder warning)
    {
        Map<String, Integer> emplCountByLicense = employeeDao.countEmployeesByLicense();
        // Passing the map's own key set checks every license that has at least one employee; null
        // oldCodes means no pending addition is counted.
        checkNamedLicenses(emplCountByLicense.keySet(), emplCountByLicense, null, actualLicenses, warning);
    }

    /**
     * Проверка использования конкурентных лицензий
     * @param codes - лицензии
     * @param actualLicenses - множество для проверенных лицензий
     * @param employeeUser - сотрудник
     * @param warning - сообщение оператору
     * @see LicenseChecker#checkPrincipalLicense(Object, StringBuilder)
     */
    public void checkConcurrentLicensesUsage(Set<String> codes, Set<String> actualLicenses, EmployeeUser employeeUser,
            StringBuilder warning)
    {
        ArrayList<String> wrongLicenses = Lists.newArrayList();
        for(String code : codes)
        {
            AbstractLicenseGroup licenseGroup = licensingService.getLicenseGroup(code);
            if(licenseGroup instanceof ConcurrentLicenseGroup)
            {
                // A code counts as exceeded once usage reaches the limit, so with a limit of 5 and
                // 5 sessions in use the sixth is refused.
                int count = sessionRegistry.getLicenseUsage(code, false, employeeUser);
                if(count >= licenseGroup.getCount())
                {
                    String title = licenseGroup.getTitle();
                    // An empty title falls back to the code so the warning never shows an empty
                    // quoted name.
                    wrongLicenses.add(!title.isEmpty() ? title : code);
                    if(actualLicenses.contains(code))
                        actualLicenses.remove(code);
                }
            }
        }
        if(!wrongLicenses.isEmpty())
        {
            // Case-insensitive sorting keeps the warning text stable regardless of set iteration
            // order.
            Collections.sort(wrongLicenses, String.CASE_INSENSITIVE_ORDER);
            fillWarningOrThrowException(warning, "ConcurrentLicenseExceeded", StringUtilities.joinDoubleQuoted(wrongLicenses));
        }
    }
    
    /**
     * Проверка лицензий на отключение 
     * @param codes - лицензии
     * @param actualLicenses - множество для проверенных лицензий
     * @param warning - сообщение оператору
     */
    public void checkDisabled(Set<String> codes, Set<String> actualLicenses, StringBuilder warning)
    {
        ArrayList<String> wrongLicensesDisabled = Lists.newArrayList();
        ArrayList<String> wrongLicensesMissing = Lists.newArrayList();
        
        for(String code : codes)
        {
            AbstractLicenseGroup licenseGroup = licensingService.getLicenseGroup(code);
            // A count of zero or less marks the group as disabled; a null group is reported
            // separately as missing.
            if (licenseGroup != null && licenseGroup.getCount() <= 0)
            {
                String title = licenseGroup.getTitle();
                wrongLicensesDisabled.add(!title.isEmpty() ? title : code);
                if (actualLicenses.contains(code))
                {
                    actualLicenses.remove(code);
                }
            }
            else if (licenseGroup == null)
            {
                wrongLicensesMissing.add(code);
                if (actualLicenses.contains(code))
                {
                    actualLicenses.remove(code);
                }
            }
        }
        if(!wrongLicensesDisabled.isEmpty())
        {
            Collections.sort(wrongLicensesDisabled, String.CASE_INSENSITIVE_ORDER);
            fillWarningOrThrowException(warning, "LicenseDisabled", StringUtilities.joinDoubleQuoted(wrongLicensesDisabled));
        }
        // Disabled and missing codes produce separate messages; if the first one throws, the
        // second is never reached.
        if(!wrongLicensesMissing.isEmpty())
        {
            Collections.sort(wrongLicensesMissing, String.CASE_INSENSITIVE_ORDER);
            fillWarningOrThrowException(warning, "LicenseMissing", StringUtilities.joinDoubleQuoted(wrongLicensesMissing)); // Отсутствуют лицензии
        }
    }
    
    /**
     * Проверка лицензий сотрудника на вход в веб
     * @param employeeUser - сотрудник
     * @param actualLicenses - множество для проверенных лицензий
     * @param warning - сообщение оператору
     * @throws AuthenticationException - если события аутентификации не имеет прав
     * @see LicenseChecker#checkPrincipalLicense(Object, StringBuilder)
     */
    public void checkEmployeeLicense(EmployeeUser employeeUser, Set<String> actualLicenses, StringBuilder warning)
            throws AuthenticationException
    {
        Set<String> licenses = employeeUser.getEmployee().getLicense();

        // An unlicensed employee skips all other checks and every one of its codes is reported as
        // usable.
        if(licenses.contains("notLicensed"))
        {
            checkNotLicensedUser(employeeUser, warning);
            actualLicenses.addAll(licenses);
            return;
        }

        // Expiry runs first because it is the only check that adds codes to actualLicenses; the
        // later checks only remove them.
        checkExpired(licenses, actualLicenses, warning);
        checkDisabled(licenses, actualLicenses, warning);

        if(licenses.contains("superuser"))
        {
            // A superuser license on an employee is also checked against the superuser groups'
            // count and expiry.
            checkRegularSuperUserLicense();
        }

        checkNamedLicensesUsage(licenses, null, actualLicenses, warning);
        checkConcurrentLicensesUsage(licenses, actualLicenses, employeeUser, warning);
    }

    /**
     * Проверка лицензий на наличие у них срока давности
     * @param codes - лицензии
     * @param actualLicenses - множество для проверенных лицензий
     * @param warning - сообщение оператору
     * @see LicenseChecker#checkPrincipalLicense(Object, StringBuilder)
     */
    public void checkExpired(Set<String> codes, Set<String> actualLicenses, StringBuilder warning)
    {
        ArrayList<String> wrongLicenses = Lists.newArrayList();
        AbstractLicenseGroup licenseGroup;
        Date expirationDate;

        for(String code : codes)
        {
            licenseGroup = licensingService.getLicenseGroup(code);
            // если не существует группы с заданным кодом лицензии,
            // считается, что она просрочена
            expirationDate = (licenseGroup != null ? licenseGroup.getDateOfExpiration() : new Date(Long.MIN_VALUE));
            // A null expiration date means the group never expires.
            if(expirationDate != null && expirationDate.before(new Date()))
            {
                String title = licenseGroup != null ? licenseGroup.getTitle() : code;
                wrongLicenses.add(!title.isEmpty() ? title : code);
            }
            else
            {
                // Only non-expired codes enter actualLicenses, which the other checks then narrow
                // down.
                actualLicenses.add(code);
            }
        }

        if(!wrongLicenses.isEmpty())
        {
            Collections.sort(wrongLicenses, String.CASE_INSENSITIVE_ORDER);
            fillWarningOrThrowException(warning, "LicenseExpired", StringUtilities.joinDoubleQuoted(wrongLicenses));
        }
    }

    /**
     * Проверка лицензиий для проверки выданных системой. Проверка просроченности и доступности лицензий.
     * @param codes - лицензии
     * @param oldCodes - старые лицензии
     * @param actualLicenses - множество для проверенных лицензий
     * @param warning - сообщение оператору
     * @throws LicenseException - если недостаточно лицензий в лицензиийной группе
     */
    public void checkLicense(Set<String> codes, Set<String> oldCodes, Set<String> actualLicenses, StringBuilder warning) throws LicenseException
    {
        checkDisabled(codes, actualLicenses, warning);
        // Here disabled runs before expired, so removals made by checkDisabled can be undone when
        // checkExpired re-adds the same code.
        checkExpired(codes, actualLicenses, warning);

        if(codes.contains("superuser"))
        {
            checkRegularSuperUserLicense();
            // Superuser codes skip the named and concurrent count checks.
            return;
        }

        checkNamedLicensesUsage(codes, oldCodes, actualLicenses, warning);
        // Concurrent usage is only checked when no previous codes are given.
        if(oldCodes == null)
        {
            checkConcurrentLicensesUsage(codes, actualLicenses, null, warning);
        }
    }

    /**
     * Если требуется проверка лицензии пользователя, проверка доступности лицензий.
     * @param codes - лицензии
     * @param oldCodes - старые лицензии
     * @param empl - сотрудник
     * @throws OperationException - если лицензиий нет или лицензии не доступны.
     */
    public void checkLicenseIfNecessary(Set<String> codes, Set<String> oldCodes, Employee empl) throws OperationException
    {
        Set<String> actualLicenses = Sets.newHashSet();
        StringBuilder warning = new StringBuilder();
        
        if(!codes.isEmpty())
        {
            if(!codes.contains("notLicensed"))
            {
                try
                {
                    checkLicense(codes, oldCodes, actualLicenses, warning);
                }
                catch(LicenseException e)
                {
                    throw new OperationException(e);
                }
    
                // When warnings are allowed instead of exceptions, any code dropped from
                // actualLicenses still rejects the operation, with the collected warning as its
                // message.
                if(!actualLicenses.containsAll(codes))
                {
                    throw new OperationException(warning.toString());
                }
            }
        }

        // notLicensed may not be combined with any other license; this also applies when the
        // earlier check was skipped.
        if(codes.size() > 1 && codes.contains("notLicensed"))
        {
            throw new OperationException(messages.getMessage("CannotLicensedAndUnlicensed", empl.getDisplayableTitle()));
        }
    }
    
    /**
     * Проверка именованых лицензий на достаточное количерство лицензий
     * @param codes - список лицензий
     * @param oldCodes - старые лицензии
     * @param actualLicenses - множество для проверенных лицензии
     * @param warning - сообщение оператору
     */
    public void checkNamedLicensesUsage(Set<String> codes, Set<String> oldCodes, Set<String> actualLicenses,
            StringBuilder warning)
    {
        Map<String, Integer> emplCountByLicense = employeeDao.countEmployeesByLicense();
        checkNamedLicenses(codes, emplCountByLicense, oldCodes, actualLicenses, warning);
    }
    
    /**
     * Проверка пользователя без лицензии на вход в систему
     * @param employeeUser - сотрудник
     * @param warning - сообщение оператору
     */
    public void checkNotLicensedUser(EmployeeUser employeeUser, StringBuilder warning)
    {
        // пользователь без лицензии пропускается без дополнительных проверок
    }

    /**
     * Проверка лицензии на возможность аутентификации
     * @param principal - можно супер пользователь или обычный, если безлицензионый участник
     * @param warning - сообщение оператору
     * @return множество доступных лицензий
     * @throws AuthenticationException - если лицензии не позволяют войти в систему
     */
    public Set<String> checkPrincipalLicense(Object principal, StringBuilder warning) throws AuthenticationException
    {
        Set<String> actualLicenses = Sets.newHashSet();

        if(principal instanceof SuperUser)
        {
            checkSuperUserLicense((SuperUser)principal);
            // A superuser always gets only the superuser code, whatever the license groups hold.
            return Sets.newHashSet("superuser");
        }
        
        // сотрудник
        checkEmployeeLicense((EmployeeUser)principal, actualLicenses, warning);
        return actualLicenses;
    }

    protected void checkSuperUserLicense(SuperUser superUser) throws AuthenticationException
    {
        // The weldalix and system logins bypass the superuser license limits.
        if(isSuperUserWeldalixOrSystem(superUser))
            return;
        checkRegularSuperUserLicense();
    }

    private void checkNamedLicenses(Set<String> codes, Map<String, Integer> emplCountByLicId, Set<String> oldCodes, Set<String> actualLicenses, StringBuilder warning)
    {
        ArrayList<String> wrongLicenses = Lists.newArrayList();
        boolean licenseAllowable = true;

        for(String code : codes)
        {
            int addNew = 0;
            // When oldCodes is given, a code new to the employee adds one to the current count;
            // null oldCodes adds nothing.
            if(oldCodes != null && !oldCodes.contains(code))
            {
                addNew = 1;
            }
            Integer actualCount = emplCountByLicId.get(code);
            AbstractLicenseGroup licenseGroup = licensingService.getLicenseGroup(code);
            // Example: 9 employees hold a named group of 10 and one more is added, so 10 is
            // checked against 10 and is allowed.
            if(!allowableNamedCount( licenseGroup, actualCount != null ? actualCount + addNew : addNew))
            {
                licenseAllowable = false;
                String title = licenseGroup.getTitle(); 
                wrongLicenses.add(!title.isEmpty() ? title : code);
                if(actualLicenses.contains(code))
                {
                    actualLicenses.remove(code);
                }
            }
        }
        if(!licenseAllowable)
        {
            Collections.sort(wrongLicenses, String.CASE_INSENSITIVE_ORDER);
            fillWarningOrThrowException(warning, "NoMoreEmployeeLicensesForGroup", StringUtilities.joinDoubleQuoted(wrongLicenses));
        }
    }
    
    private void checkRegularSuperUserLicense()
    {
        try
        {
            Iterable<SuperUserLicenseGroup> superUserGroups = Iterables.filter(licensingService.getLicenseGroups(), SuperUserLicenseGroup.class);
            allowableSuperPersons(superUserGroups);
            // The count is checked before expiry, so a shortage is reported even if a group has
            // also expired.
            checkSuperUserExpired(superUserGroups);
        }
        catch(LicenseException e)
        {
            // License failures are turned into authentication failures so that login is refused.
            throw new SessionAuthenticationException(e);
        }
    }

    private void checkSuperUserExpired(Iterable<SuperUserLicenseGroup> superUserGroups)
    {
        for(SuperUserLicenseGroup group : superUserGroups)
        {
            Date expirationDate = group.getDateOfExpiration();
            if(expirationDate != null && expirationDate.before(new Date()))
            {// если просрочено несколько групп, сообщение будет показано только для первой
                throw new LicenseException("LicenseExpired", group.getId());
            }
        }
    }

    /**
     * После проверки лицензий часть использующих отключеных лицензии, превышающих лимит - сообщение оператору. Если лицензиии не требуеются, то исключение
     * @param warning - сообщение оператору
     * @param messageCode - код локализации
     * @param args - аргумент
     * @throws AuthenticationException - выбрасыватся исключение, если набор лицензий не правильные. Набор лицензий должен быть корректный
     */
    private void fillWarningOrThrowException(StringBuilder warning, String messageCode, Object... args)
    {
        boolean isCompleteSetOfLicensesNotRequired = settingsStorage.getSettings().isCompleteSetOfLicensesNotRequired();
        String message = messages.getMessage(messageCode, args);
        // Unless incomplete license sets are allowed in settings, the first problem throws and the
        // remaining checks are skipped.
        if(!isCompleteSetOfLicensesNotRequired)
        {
            // args[0] must be a String; every caller passes the joined, quoted title list.
            throw new SessionAuthenticationException(new LicenseException(message, messageCode, (String)args[0]));
        }
        // Each message ends with a newline so several warnings can be combined into one text.
        warning.append(message).append('\n');
    }
    
    private boolean isSuperUserWeldalixOrSystem(SuperUser superUser)
    {
        if("weldalix".equals(superUser.getLogin()) ||
           "system".equals(superUser.getLogin()))
            return true;
        return false;
    }
}
