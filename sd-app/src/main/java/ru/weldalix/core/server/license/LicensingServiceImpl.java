/*
 * Loads the license from the meta storage, checks its XML signature against a certificate bundled
 * on the classpath, checks its contents against existing employees, superusers and metaclasses,
 * and then installs it. reload drives this: fetch the serialized XML, verify the signature, and
 * outside startup also check module codes and JAXB deserializability; then fetch the deserialized
 * License, run verifyOnLoad and call setLicense. At startup (init=true) some consistency problems
 * are only logged; otherwise they are gathered into one FxException that blocks the load. Query
 * methods read the installed license to report covering groups, session limits, modules and
 * parameters, and cluster events keep nodes in step.
 */
package ru.weldalix.core.server.license;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.FunctionalIterables;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.jgroups.Address;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;

import ru.weldalix.commons.server.utils.SecurityUtils;
import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.employee.EmployeeDao;
import ru.weldalix.core.server.cache.CacheAdapter;
import ru.weldalix.core.server.cluster.synchronization.ClusterEventHelper;
import ru.weldalix.core.server.cluster.synchronization.ClusteredService;
import ru.weldalix.core.server.cluster.synchronization.events.ClusterEventHandler;
import ru.weldalix.core.server.cluster.synchronization.events.LicenseUpdatedEvent;
import ru.weldalix.core.server.license.conf.AbstractLicenseGroup;
import ru.weldalix.core.server.license.conf.ConcurrentLicenseGroup;
import ru.weldalix.core.server.license.conf.License;
import ru.weldalix.core.server.license.conf.Modules;
import ru.weldalix.core.server.license.conf.NamedLicenseGroup;
import ru.weldalix.core.server.license.conf.SuperUserLicenseGroup;
import ru.weldalix.core.server.metastorage.MetaStorageException;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.licensing.policy.LicensingPolicy;
import ru.weldalix.core.shared.licensing.policy.MetaClassPolicy;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.sec.server.dispatch.CanAddSuperUsersActionHandler;
import ru.weldalix.sec.server.employee.EmployeeUser;
import ru.weldalix.sec.server.superuser.SuperUser;
import ru.weldalix.sec.server.superuser.SuperUserDetailsService;

/**
 * Сервис, управляющий лицензированием.
 */
@Component
public class LicensingServiceImpl implements LicensingService, ClusteredService
{
    /**
     * Serves as the service name in cluster re-init events and as the cache key under which
     * setLicense stores the license.
     */
    public static final String LICENSING_SERVICE = "LicensingService";
    /**
     * Classpath resource that verify reads as a certificate; its public key checks the license
     * signature.
     */
    private static final String WELDALIX_PUBLIC_KEY = "/weldalix.public.key";
    /**
     * Список кодов допустимых модулей
     */
    private static final List<String> CORRECT_MODULES = Arrays.asList("cti", "cmdb", "admin-lite", "workload", "livechat", "mobile-api");

    private static final Logger LOG = LoggerFactory.getLogger(LicensingServiceImpl.class);

    /**
     * Null-tolerant mapping from group to id. Lists.transform keeps duplicate ids visible, which
     * checkLicenseCodes relies on to detect non-unique codes.
     */
    static final Function<AbstractLicenseGroup, String> LICENSE_CODE_EXTRACTOR = new Function<AbstractLicenseGroup, String>()
    {
        @Override
        @SuppressFBWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public String apply(AbstractLicenseGroup input)
        {
            return input != null ? input.getId() : null;
        }
    };
    @Inject
    XmlUtils xmlUtils;
    @Inject
    SecurityUtils securityUtils;
    @Inject
    MessageFacade messages;
    @Inject
    ApplicationEventPublisher eventPublisher;
    @Inject
    MetainfoServiceBean metainfoService;
    @Inject
    EmployeeDao<Employee> employeeDao;
    @Inject
    SuperUserDetailsService superUserDetailsService;
    @Inject
    private LicensingPolicyService licensingPolicyService;
    @Inject
    private ClusterServiceSynchronization synchronizator;
    @Inject
    private MetaStorageService metaStorageService;
    @Inject
    @Named ("jbCache")
    private CacheAdapter cache;
    @Inject
    private SpringContext springContext;

    /**
     * Volatile so threads see the license set by setLicense without locking. It stays null until a
     * load succeeds, and getLicenseGroups and getLicenseParam then answer as if no license
     * existed.
     */
    private volatile License currentLicense;

    @Override
    public void bindToCluster(ClusterEventHelper bus)
    {
        bus.registerEventHandler(LicenseUpdatedEvent.class, new ClusterEventHandler<LicenseUpdatedEvent>()
        {
            @Override
            public void handleEvent(LicenseUpdatedEvent event, Address eventSource, boolean selfEvent)
            {
                // Events sent by this node are skipped, so only other nodes reload. reload(false)
                // applies the strict checks, so problems raise FxException instead of being
                // logged.
                if (!selfEvent)
                {
                    LOG.info("Cluster: triggered to reload service [{}]", LICENSING_SERVICE);
                    reload(false);
                }
            }
        });
    }

    @Override
    public String checkAllowedClassesCodes()
    {
        // Reads the stored deserialized license directly rather than currentLicense, so it checks
        // what is saved in the meta storage.
        License license = (License)metaStorageService.get("license", "license");
        StringBuilder warning = new StringBuilder();

        StringBuilder licenseGroupString = new StringBuilder();
        StringBuilder absentClassString = new StringBuilder();
        for (AbstractLicenseGroup licenseGroup : license.getGroups())
        {
            // Only concurrent and named groups carry allowed class lists. Other group types are
            // skipped.
            if ((licenseGroup instanceof ConcurrentLicenseGroup) || (licenseGroup instanceof NamedLicenseGroup))
            {
                List<String> codes = Lists.newArrayList();
                String allowedClasses = licenseGroup.getAllowedClasses();
                if (allowedClasses != null)
                {
                    // Splits on space, comma, semicolon, colon, CR, LF and tab, so "a, b;c" gives
                    // three codes.
                    StringUtilities.splitByDelimiters(allowedClasses, " ,;:\n\r\t", codes);
                    boolean hasNotExist = false;
                    for (String code : codes)
                    {
                        // A code counts as absent when no metaclass exists for it, or when the
                        // parsed fqn reports isCase(). Every such code is collected across all
                        // groups.
                        if (!metainfoService.isMetaclassExists(ClassFqn.parseNullSafe(code)) || ClassFqn.parseNullSafe(code).isCase())
                        {
                            absentClassString.append(absentClassString.length() > 0 ? ", " : "");
                            absentClassString.append(code);
                            hasNotExist = true;
                        }
                    }
                    // Each offending group id is added once, however many of its codes are bad.
                    if (hasNotExist)
                    {
                        licenseGroupString.append(licenseGroupString.length() > 0 ? ", " : "");
                        licenseGroupString.append(licenseGroup.getId());
                    }
                }
            }
        }

        if (licenseGroupString.length() > 0)
        {
            // Passes init=false, so the message always lands in the returned text. An empty string
            // means every code resolved.
            appendIfNotInitOrLog(messages.getMessage("licenseSeviceImpl.hasNotExistAllowedClassesCodes", licenseGroupString,
                    "allowedClasses", absentClassString), warning, false);
        }
        return warning.toString();
    }

    /**
     * Yields three kinds of result. It returns null as soon as a code names no group, and an empty
     * set as soon as a group has no allowed classes, which callers treat as unrestricted.
     * Otherwise it returns the union of all listed classes; for example, groups "x,y" and "y,z"
     * give {x,y,z}.
     */
    @Override
    public Set<String> getLicensedClasses(Set<String> codesLicenses)
    {
        Set<String> allowedClassesCodes = Sets.newHashSet();

        for (String codeLicense : codesLicenses)
        {
            List<String> allowedClasses = getLicensedClassesForLicense(codeLicense);
            if (allowedClasses == null)
            {
                return null;
            }
            if (allowedClasses.isEmpty())
            {
                return Sets.newHashSet();
            }
            allowedClassesCodes.addAll(allowedClasses);
        }

        return allowedClassesCodes;
    }

    @Override
    public AbstractLicenseGroup getLicenseGroup(String code)
    {
        // A null code matches nothing without scanning.
        if (null == code)
        {
            return null;
        }

        // Linear scan of the installed license; with duplicate ids the first group wins.
        for (AbstractLicenseGroup grp : getLicenseGroups())
        {
            if (code.equals(grp.getId()))
            {
                return grp;
            }
        }

        return null;
    }

    @Override
    public Collection<AbstractLicenseGroup> getLicenseGroups()
    {
        License license = getLicense();
        // With no license loaded, callers get an empty collection instead of null.
        if (null == license)
            return Collections.emptySet();

        return license.getGroups();
    }

    @Override
    public String getLicenseParam(String code)
    {
        // Returns "" when no license is loaded. Otherwise it returns whatever getParameterValue
        // yields, which callers below null-check.
        return getLicense() == null ? "" : getLicense().getParameterValue(code);
    }

    @Override
    public Set<String> getLicenses(ClassFqn fqn)
    {
        Set<String> codes = Sets.newHashSet();
        for (AbstractLicenseGroup licenseGroup : getLicenseGroups())
        {
            // Each concurrent or named group is tested alone. A group with no allowed classes
            // covers every fqn.
            if (((licenseGroup instanceof ConcurrentLicenseGroup) || (licenseGroup instanceof NamedLicenseGroup))
                    && isLicensed(Sets.newHashSet(licenseGroup.getId()), fqn))
            {
                codes.add(licenseGroup.getId());
            }
        }
        return codes;
    }

    @Override
    public int getMaximumSessions(Authentication authentication, int defaultMaximumSessions)
    {
        // The principal is either a SuperUser or, for any other type, cast to EmployeeUser below.
        Object principal = authentication.getPrincipal();

        if (principal instanceof SuperUser)
        {
            SuperUser superUser = (SuperUser)principal;
            // The built-in login "weldalix" always gets -1, which callers read as unlimited
            // sessions, without consulting the license.
            if ("weldalix".equals(superUser.getLogin()))
            {
                return -1;
            }

            // The first SuperUserLicenseGroup found decides; "unlimited" becomes -1. If there is
            // none, the caller's default applies.
            for (AbstractLicenseGroup licenseGroup : getLicenseGroups())
            {
                if (licenseGroup instanceof SuperUserLicenseGroup)
                {
                    return maxSessionsParamToNumber(licenseGroup.getMaxSessions());
                }
            }
            return defaultMaximumSessions;
        }

        EmployeeUser employeeUser = (EmployeeUser)principal;
        Set<String> licenses = employeeUser.getEmployee().getLicense();
        // Employees marked "notLicensed" use the license parameter maxSessionsForUnlicensedUsers,
        // or the default when it is absent.
        if (licenses.contains("notLicensed"))
        {
            String maxSessionsParam = getLicenseParam("maxSessionsForUnlicensedUsers");
            return maxSessionsParam != null ? maxSessionsParamToNumber(maxSessionsParam) : defaultMaximumSessions;
        }

        // Takes the smallest limit over the employee's groups, with 0 meaning nothing seen yet.
        // Limits 5 and 3 give 3. Since "unlimited" maps to -1, one unlimited group makes the
        // result -1 whatever its position. An empty license set returns 0.
        int minMaxSessionsParam = 0;
        for (String license : licenses)
        {
            // Every code on the employee is assumed to name a group in the installed license.
            AbstractLicenseGroup licenseGroup = getLicenseGroup(license);
            String maxSessionParam = licenseGroup.getMaxSessions();
            int maxSessionsParam = maxSessionsParamToNumber(maxSessionParam);

            if (minMaxSessionsParam == 0 || minMaxSessionsParam > maxSessionsParam)
            {
                minMaxSessionsParam = maxSessionsParam;
            }
        }
        return minMaxSessionsParam;
    }

    @Override
    public MetaClassPolicy getMetaClassPolicy(ClassFqn fqn)
    {
        return licensingPolicyService.getMetaClassPolicy(fqn);
    }

    @Override
    public String getModules()
    {
        License license = getLicense();
        if (null != license && !license.getModules().isEmpty())
        {
            // Only the first Modules entry is read, and its raw comma-separated value is returned.
            return ((Modules)license.getModules().get(0)).getValue();
        }
        return "";
    }

    @Override
    public LicensingPolicy getPolicy()
    {
        return licensingPolicyService.getPolicy();
    }

    @Override
    public boolean hasModule(final String code)
    {
        // getModules returns "" rather than null when nothing is licensed.
        String allModules = getModules();
        if (allModules == null)
        {
            return false;
        }

        // Entries are trimmed before comparison, so "cti, cmdb" matches "cmdb".
        List<String> codes = Lists.newArrayList(allModules.split(","));

        return FunctionalIterables.make(codes).any(new Predicate<String>()
        {

            @Override
            public boolean apply(String input)
            {
                return ObjectUtils.equals(code, input.trim());
            }
        });
    }

    @PostConstruct
    public void init()
    {
        // Startup load. A missing license is only logged, the signature is still enforced, and
        // several consistency checks are only logged.
        reload(true);
    }

    @Override
    public boolean isExtendedWorkflow()
    {
        boolean result = false;
        // True only when the parameter's tokens include "extendedWorkflow"; the same delimiters
        // are used as for allowed classes.
        String param = getLicenseParam("permissionsSetForUnlicensedUsers");
        if (param != null)
        {
            List<String> codes = Lists.newArrayList();
            StringUtilities.splitByDelimiters(param, " ,;:\n\r\t", codes);
            if (codes.contains("extendedWorkflow"))
            {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean isLicensed(Set<String> codesLicenses, ClassFqn fqn)
    {
        Set<String> codes = getLicensedClasses(codesLicenses);
        // True when every code names a group and either some group is unrestricted or the class
        // form of fqn from fqnOfClass() is listed. An unknown code yields false.
        if (codes != null && (codes.isEmpty() || codes.contains(fqn.fqnOfClass().asString())))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public void reload()
    {
        // Public reloads always use the strict, non-init checks.
        reload(false);
    }

    @Override
    public void reloadOtherNodes()
    {
        // Only notifies other nodes; this node is not reloaded here.
        synchronizator.sendReInitEventToCluster(new LicenseUpdatedEvent(), LICENSING_SERVICE);
    }

    public void setLicense(License license)
    {
        // The field is set first, so listeners of LicenseChangedEvent already see the new license
        // through getLicense. The cache copy is stored under LICENSING_SERVICE.
        currentLicense = license;
        cache.putMultiProperty(LICENSING_SERVICE, "license", license);
        eventPublisher.publishEvent(new LicenseChangedEvent(this));
    }

    @Override
    public void throwExceptionIfNotDeserializable(String licContent)
    {
        // Looks up the validator bean from the context on each call. Any failure surfaces as the
        // validator's exception.
        springContext.getBean(JaxbLicenseValidator.class).validate(licContent);
    }

    @Override
    public void verify(byte[] content)
    {
        verify(new ByteArrayInputStream(content));
    }

    @Override
    public void verify(InputStream xml)
    {
        // Works in two phases. A parse failure raises FxException carrying the parser's message.
        // Any failure while reading the certificate or checking the signature is only logged;
        // valid stays false, so the generic signature failure is thrown instead.
        Document document = null;
        boolean valid = false;
        try
        {
            document = XmlUtils.getDocument(xml);
            valid = false;
        }
        catch (Exception e)
        {
            LOG.error(e.getMessage());
            LOG.debug(e.getMessage(), e);
            throw new FxException(messages.getMessage("licenseSeviceImpl.licenseVerificationFailed", e.getMessage()));
        }

        // try-with-resources closes the certificate stream even when validation throws.
        try (InputStream is = getClass().getResourceAsStream(WELDALIX_PUBLIC_KEY))
        {
            Certificate sertificate = securityUtils.getSertificate(is);
            PublicKey publicKey = sertificate.getPublicKey();
            valid = xmlUtils.validate(document, publicKey);
        }
        catch (Exception e)
        {
            LOG.error(e.getMessage());
            LOG.debug(e.getMessage(), e);
        }
        if (!valid)
        {
            throw new FxException(messages.getMessage("licenseSeviceImpl.licenseSignVerificationFailed"));
        }
    }

    /** Получить лицензию */
    protected License getLicense()
    {
        // May return null before the first successful load.
        return currentLicense;
    }

    /**
     * Проверить лицензию.
     */
    protected void verifyOnLoad(License license, boolean init)
    {
        // Gathers the messages from both checks. If any error was collected, one FxException with
        // all lines joined by newlines is thrown and setLicense is not reached.
        StringBuilder errors = new StringBuilder();
        checkLicenseCodes(license, errors, init);
        checkLicensesRestriction(license, errors, init);

        if (errors.length() > 0)
        {
            throw new FxException(errors.toString());
        }
    }

    /**
     * Logs init-time problems at error level; appendIfNotInitOrLog routes here when init is true.
     */
    void logInitError(String errorMessage)
    {
        LOG.error(errorMessage);
    }

    /**
     * Добавить ошибку в список ошибок, если текущий вызов не при иниициализации. В противном случае ошибку залогировать.
     *
     * @param errorMessage
     *            - текст сообщения об ошибке
     * @param errors
     *            - список ошибок
     * @param init
     *            - признак инициализации сервиса.
     */
    private void appendIfNotInitOrLog(String errorMessage, StringBuilder errors, boolean init)
    {
        // During init the problem is logged rather than collected, so it does not stop the license
        // from loading.
        if (init)
        {
            logInitError(errorMessage);
        }
        else
        {
            //@formatter:off
            errors
                .append(errorMessage)
                .append('\n');
            //@formatter:on
        }
    }

    private void checkLicenseCodes(License license, StringBuilder errors, boolean init)
    {
        // A group with the reserved code "notLicensed" is always an error, even at startup,
        // because it bypasses appendIfNotInitOrLog.
        List<String> codesList = Lists.transform(license.getGroups(), LICENSE_CODE_EXTRACTOR);
        if (codesList.contains("notLicensed"))
        {
            //@formatter:off
            errors
                .append(messages.getMessage("licenseSeviceImpl.hasNotLicensedCode", "notLicensed"))
                .append('\n');
            //@formatter:on
        }

        Set<String> codes = Sets.newHashSet(codesList);
        // Duplicates show up as a size difference; [a, b, a] gives a set of 2 against a list of 3.
        if (codesList.size() != codes.size())
        {
            appendIfNotInitOrLog(messages.getMessage("licenseSeviceImpl.hasNotUniqueLicenseCodes"), errors, init);
        }

        ArrayList<String> wrongCodes = Lists.newArrayList();
        for (AbstractLicenseGroup group : license.getGroups())
        {
            String code = group.getId();
            // Any id containing a comma is rejected in every mode. Entries read "title (id)".
            if (code.contains(","))
            {
                wrongCodes.add(group.getTitle() + " (" + code + ")");
            }
        }

        if (!wrongCodes.isEmpty())
        {
            // Sorting case-insensitively keeps the message order independent of group order.
            Collections.sort(wrongCodes, String.CASE_INSENSITIVE_ORDER);
            //@formatter:off
            errors
                .append(messages.getMessage("licenseSeviceImpl.hasNoCorrectCode",
                        ru.weldalix.commons.shared.utils.StringUtilities.join(wrongCodes)))
                .append('\n');
            //@formatter:on
        }
    }

    private void checkLicensesRestriction(License license, StringBuilder errors, boolean init)
    {
        Set<String> codes = Sets.newHashSet(Iterables.transform(license.getGroups(), LICENSE_CODE_EXTRACTOR));

        // Counts are keyed by license code for the employees that hold it.
        Map<String, Integer> existCounts = employeeDao.countEmployeesByLicense();

        // Works on a copy so the map returned by the DAO is not modified.
        Set<String> ss = Sets.newHashSet(existCounts.keySet());
        if (!init)
        {
            // Outside init, codes used as default values of the employee license attribute also
            // count as in use.
            fillEmplLicenseDefAttrValueUse(ss);
        }

        // What remains are codes in use but missing from the new license; "notLicensed" never
        // needs a group.
        ss.removeAll(codes);
        ss.remove("notLicensed");

        if (!ss.isEmpty())
        {
            StringBuilder sb = new StringBuilder();
            for (String code : ss)
            {
                sb.append(sb.length() > 0 ? ", " : "");
                // The lookup runs against the currently installed license, so names come from the
                // old groups, falling back to the bare code.
                AbstractLicenseGroup lg = getLicenseGroup(code);
                sb.append(getLicenceName(lg, code));
            }

            appendIfNotInitOrLog(messages.getMessage("licenseSeviceImpl.existLicensesIsAbsent", sb), errors,
                    init);
        }

        StringBuilder sb = new StringBuilder();
        for (AbstractLicenseGroup lg : license.getGroups())
        {
            Integer existCount = existCounts.get(lg.getId());
            // Only named groups limit headcount. For example, count 10 against 12 employees
            // reports a shortfall of 2.
            if (lg instanceof NamedLicenseGroup && existCount != null && existCount > lg.getCount())
            {
                sb.append(sb.length() > 0 ? ", " : "");
                sb.append(messages.getMessage("smtLessByNum", getLicenceName(lg, lg.getId()),
                        (existCount - lg.getCount())));
            }
        }

        if (sb.length() > 0)
        {
            appendIfNotInitOrLog(messages.getMessage("licenseSeviceImpl.namedLicensesCountLessThanExist", sb), errors,
                    init);
        }

        if (!init)
        {
            Set<String> superUsers = superUserDetailsService.getSuperUsersLogins();
            // Built-in superusers are excluded by the predicate before comparing with the new
            // superuser group's count.
            int numberOfSuperUsers = Sets.filter(superUsers,
                    CanAddSuperUsersActionHandler.NO_BUILTIN_SUPERUSERS_PREDICATE).size();
            SuperUserLicenseGroup newSuperUserGroup = license.getSuperUserLicenseGroup();
            if (newSuperUserGroup.getCount() < numberOfSuperUsers)
            {
                appendIfNotInitOrLog(messages.getMessage("NoMoreSuperPersonLicenses"), errors,
                        init);
            }
        }

        checkMaxSessionValueRestrictions(license, errors, init);

    }

    /**
     * Returns true when the value is invalid. "unlimited" in any case and integers of 1 or more
     * pass; "0", negatives and non-numbers fail, so "5" gives false and "0" gives true.
     */
    private boolean checkMaxSessionsParameterRestriction(String maxSessions)
    {
        String param = ru.weldalix.commons.server.utils.StringUtilities.removeFormatCharsAndTrim(maxSessions);
        if (param.equalsIgnoreCase("unlimited"))
        {
            return false;
        }
        else
        {
            try
            {
                int maxSessionsInt = Integer.parseInt(param);
                if (maxSessionsInt < 1)
                    return true;
                else
                    return false;
            }
            catch (NumberFormatException e)
            {
                return true;
            }
        }
    }

    private void checkMaxSessionValueRestrictions(License license, StringBuilder errors, boolean init)
    {
        boolean unlicError = false;
        String unlicensedMaxSessions = license.getParameterValue("maxSessionsForUnlicensedUsers");
        // The unlicensed-users parameter is checked only when present. Each group's maxSessions is
        // always checked.
        if (unlicensedMaxSessions != null)
        {
            unlicError = checkMaxSessionsParameterRestriction(unlicensedMaxSessions);
        }

        boolean groupError = false;
        List<String> groupsWithErrors = Lists.newArrayList();
        for (AbstractLicenseGroup group : license.getGroups())
        {
            boolean thisGroupError = checkMaxSessionsParameterRestriction(group.getMaxSessions());
            if (thisGroupError)
            {
                groupsWithErrors.add(group.getTitle() + " (" + group.getId() + ")");
            }
            groupError = groupError || thisGroupError;
        }
        // Joined as "title (id), title (id)" for the message.
        String groupErrors = Joiner.on(", ").join(groupsWithErrors);

        // разные сообщения в зависимости от того, что именно не так.
        if (unlicError && groupError)
        {
            appendIfNotInitOrLog(messages.getMessage("licenseSeviceImpl.incorrectMaxSessionsValueBoth", groupErrors), errors,
                    init);
        }
        else
        {
            if (unlicError)
            {
                appendIfNotInitOrLog(messages.getMessage("licenseSeviceImpl.incorrectMaxSessionsValueUnlic"), errors,
                        init);
            }
            if (groupError)
            {
                appendIfNotInitOrLog(messages.getMessage("licenseSeviceImpl.incorrectMaxSessionsValueGroup", groupErrors), errors,
                        init);
            }
        }

        checkPermissionSetForUnlicensedUsersRestriction(license, errors, init);
    }

    private void checkPermissionSetForUnlicensedUsersRestriction(License license, StringBuilder errors, boolean init)
    {
        // Only a single token is accepted, either "extendedWorkflow" or "system". "system,
        // extendedWorkflow" is rejected because it has two tokens.
        String permissionSet = license.getParameterValue("permissionsSetForUnlicensedUsers");
        List<String> parametersValue = Lists.newArrayList();

        if (permissionSet != null)
        {
            StringUtilities.splitByDelimiters(permissionSet, " ,;:\n\r\t", parametersValue);
            String parameter = parametersValue.get(0);
            if (parametersValue.size() > 1
                    || !(parameter.equals("extendedWorkflow") || parameter
                            .equals("system")))
            {
                String errorParameters = Joiner.on(", ").join(parametersValue);
                appendIfNotInitOrLog(
                        messages.getMessage("licenseSeviceImpl.incorrectPermissionsSetForUnlicensedUsersValue", errorParameters),
                        errors, init);
            }
        }
    }

    private void fillEmplLicenseDefAttrValueUse(Set<String> result)
    {
        // For each metaclass returned here, the default value of its "license" attribute is
        // collected, or null where none is set.
        Collection<ClassFqn> fqns = metainfoService.getMetaClassDescendants(ru.weldalix.core.shared.Constants.Employee.FQN,
                true);
        // Collections2.transform is a lazy view, so getMetaClass runs only as the loop below
        // iterates.
        Collection<Collection<String>> defValues = Collections2.transform(fqns, new Function<ClassFqn, Collection<String>>()
        {
            @Override
            @Nullable
            @SuppressFBWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
            public Collection<String> apply(@Nonnull ClassFqn fqn)
            {
                Attribute attr = metainfoService.getMetaClass(fqn).getAttribute("license");
                return attr.getHasDefaultValue() ? (Collection<String>)attr.getDefaultValue() : null;
            }
        });

        for (Collection<String> item : defValues)
        {
            // Only the non-empty entries of each default value are added to the caller's set.
            Iterables.addAll(result, CollectionUtils.filterNotEmpty(item));
        }
    }

    /**
     * Получить строку "доступные классы"
     *
     * @param codeLicense
     * @return "доступные классы" или null если не нашли лицензию
     */
    private String getAllowedClassesString(String codeLicense)
    {
        // Returns null for an unknown code. It returns "" for other group types or when no classes
        // are listed, which downstream means unrestricted, and the raw list otherwise.
        String allowedClasses = "";

        AbstractLicenseGroup licenseGroup = getLicenseGroup(codeLicense);
        if (licenseGroup == null)
        {
            return null;
        }
        if ((licenseGroup instanceof ConcurrentLicenseGroup) || (licenseGroup instanceof NamedLicenseGroup))
        {
            allowedClasses = licenseGroup.getAllowedClasses();
            if (allowedClasses == null)
            {
                allowedClasses = "";
            }
        }
        return allowedClasses;
    }

    private CharSequence getLicenceName(AbstractLicenseGroup lg, String code)
    {
        // Formats as "id (title)" for a known group, or just the code when the group is not found.
        StringBuilder sb = new StringBuilder(lg != null ? lg.getId() : code);
        if (lg != null && lg.getTitle() != null)
        {
            sb.append(" (").append(lg.getTitle()).append(')');
        }
        return sb;
    }

    private List<String> getLicensedClassesForLicense(String codeLicense)
    {
        List<String> codes = Lists.newArrayList();

        // Null is passed through to mark an unknown license code.
        String allowedClasses = getAllowedClassesString(codeLicense);
        if (allowedClasses == null)
        {
            return null;
        }
        StringUtilities.splitByDelimiters(allowedClasses, " ,;:\n\r\t", codes);

        return codes;
    }

    private int maxSessionsParamToNumber(String maxSessionsParam)
    {
        // Format characters are removed and the value trimmed first. "unlimited" in any case gives
        // -1; other text goes to Integer.parseInt, which throws NumberFormatException on
        // non-numbers.
        String param = ru.weldalix.commons.server.utils.StringUtilities.removeFormatCharsAndTrim(maxSessionsParam);
        if (param.equalsIgnoreCase("unlimited"))
        {
            return -1;
        }
        else
        {
            return Integer.parseInt(param);
        }
    }

    private void reload(boolean init)
    {
        String licContent;
        try
        {
            // With nothing stored, the method returns quietly and any previously installed license
            // stays in place.
            licContent = metaStorageService.getSerialized("license", "license");
        }
        catch (MetaStorageException e)
        {
            LOG.info("License not found");
            return;
        }

        // Signature verification runs in every mode and throws on failure.
        verify(licContent.getBytes(StringUtilities.UTF8_CHARSET));

        try
        {
            // Module codes are checked only outside init. An FxException from this check
            // propagates, while XML or XPath errors are only logged.
            if (!init)
            {
                validateModulesCodes(licContent);
            }
        }
        catch (FxException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            LOG.error(e.getMessage());
            LOG.debug(e.getMessage(), e);
        }

        // Any failure here, including the verifyOnLoad errors, is wrapped in a
        // cannotLoadLicenseFile FxException. setLicense is then skipped and currentLicense is left
        // unchanged.
        try
        {
            if (!init)
            {
                throwExceptionIfNotDeserializable(licContent);
            }
            License license = (License)metaStorageService.get("license", "license");
            verifyOnLoad(license, init);
            setLicense(license);
        }
        catch (Exception e)
        {
            throw new FxException(messages.getMessage("licenseSeviceImpl.cannotLoadLicenseFile", e.getMessage()), e);
        }
    }

    /**
     * Проверка лицензии на содержание кодов несуществующих модулей
     */
    private void validateModulesCodes(String content) throws Exception
    {
        // Re-parses the XML. XPath's string value of "//modules" is the text of the first matching
        // element, or "" when there is none.
        Document document = XmlUtils.getDocument(new ByteArrayInputStream(content.getBytes(StringUtilities.UTF8_CHARSET)));
        XPathFactory xpathFact = XPathFactory.newInstance();
        XPath xpath = xpathFact.newXPath();
        String result = (String)xpath.evaluate("//modules", document, XPathConstants.STRING);

        if (!result.isEmpty())
        {
            // All whitespace is removed, so " cti , cmdb " becomes "cti,cmdb" before splitting.
            result = result.replaceAll("\\s+", "");
            List<String> modulesList = Arrays.asList(result.split(","));
            if (!CORRECT_MODULES.containsAll(modulesList))
            {
                String wrongModules = "";
                for (int index = 0; index < modulesList.size(); index++)
                {
                    if (!CORRECT_MODULES.contains(modulesList.get(index)))
                    {
                        wrongModules += modulesList.get(index) + ", ";
                    }
                }
                // Drops the trailing ", ". For example, "cti,foo,bar" reports "foo, bar".
                wrongModules = wrongModules.substring(0, wrongModules.length() - 2);
                throw new FxException(messages.getMessage("licenseSeviceImpl.containsIncorrectModules", wrongModules));
            }
        }
    }
}
