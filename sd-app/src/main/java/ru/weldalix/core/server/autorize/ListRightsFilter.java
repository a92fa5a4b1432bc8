/*
 * Builds a filter for which objects of a class and its subclasses the current employee may see in
 * search results, and can turn that filter into a list of UUIDs. buildFilterForFqn asks
 * ListRightsOverrideProcessor which metaclasses declare their own search settings. For each of
 * them it builds a filter from the employee's profiles and roles, then merges the results by case.
 * The AllFilter and NoneFilter singletons are compared by identity throughout to cut work short;
 * getPermittedObjects maps them to the ALL and NONE marker collections.
 */
package ru.weldalix.core.server.autorize;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.autorize.cache.AuthorizeUserCacheService;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.filters.AllFilter;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.NoneFilter;
import ru.weldalix.core.shared.filters.OrFilter;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.dispatch.HandlerUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;
import ru.weldalix.sec.server.RoleSnippet;

@Component
public class ListRightsFilter
{
    /**
     * Keeps only the profiles that let the current employee see this domain's objects in search
     * results.
     */
    private class ProfileAccessMatrixFilter implements Predicate<Profile>
    {
        private final AccessMatrix accessMatrix;

        public ProfileAccessMatrixFilter(AccessMatrix accessMatrix)
        {
            this.accessMatrix = accessMatrix;
        }

        @Override
        public boolean apply(final Profile input)
        {
            // The employee must belong to the profile's groups, and the matrix cell must be
            // exactly Boolean.TRUE; a null or false cell excludes the profile.
            return authService.isEmployeeHasProfileGroups(springContext.getCurrentEmployee(), input)
                    && Boolean.TRUE.equals(accessMatrix.get(input.getCode(), "ShowInSearchResults"));
        }
    }

    /**
     * ALL and NONE are both empty sets, so equals cannot tell them apart; callers must compare the
     * returned collection with these fields by ==.
     */
    public static final Collection<String> ALL = Sets.newHashSet();
    public static final Collection<String> NONE = Sets.newHashSet();

    private static final Logger LOG = LoggerFactory.getLogger(ListRightsFilter.class);

    /**
     * A marker that getFilters returns when some role allows everything; buildFilterForSingleFqn
     * recognises it by identity and never reads its contents.
     */
    private static final List<IObjectFilter> ALL_FILTER_LIST = Lists.newArrayList();

    @Inject
    private HandlerUtils handlerUtils;
    @Inject
    private SecurityServiceBean securityService;
    @Inject
    private AuthorizeUserCacheService authUserCacheService;
    @Inject
    private SpringContext springContext;
    @Inject
    private ScriptService scriptService;
    @Inject
    private MetainfoServiceBean metainfoService;
    @Inject
    private AuthorizationService authService;
    @Inject
    private DaoFactory daoFactory;

    public IObjectFilter buildFilterForFqn(ClassFqn fqnOfClass)
    {
        // Keys are the metaclasses that own search settings; the values are the metaclasses whose
        // objects those settings govern.
        Multimap<ClassFqn, ClassFqn> filterOverrides = getMetaClassesWithFilterOverrides(fqnOfClass);
        List<IObjectFilter> filtersByCases = Lists.newArrayList();
        Set<String> permittedCases = Sets.newHashSet();
        // all stays true only if every owner yields AllFilter, and none only if every owner yields
        // NoneFilter; with no owners at all both stay true and ALL wins.
        boolean all = true;
        boolean none = true;
        for (ClassFqn fqn : filterOverrides.keySet())
        {
            // The case codes of the metaclasses this owner governs, used to limit its filter to
            // them.
            Collection<String> cases = Collections2.transform(filterOverrides.get(fqn), ClassFqn.CASE_EXTRACTOR);
            IObjectFilter filter = buildFilterForSingleFqn(fqn);
            if (AllFilter.INSTANCE == filter)
            {
                // Cases with no restriction are pooled into one cases filter that is added at the
                // end, not one filter per owner.
                permittedCases.addAll(cases);
                none = false;
            }
            else
            {
                if (NoneFilter.INSTANCE == filter)
                {
                    all = false;
                }
                else
                {
                    // A real filter means the result is neither everything nor nothing.
                    all = none = false;
                    // The owner's filter applies only to its own cases, so it cannot hide objects
                    // that another owner governs.
                    filtersByCases.add(Filters.and(new IObjectFilter[] {filter, Filters.cases(cases)}));
                }
            }
        }
        if (all)
        {
            return AllFilter.INSTANCE;
        }
        if (none)
        {
            return NoneFilter.INSTANCE;
        }
        // Example: one restricted owner and no unrestricted cases returns its and-filter alone.
        // Otherwise, say an unrestricted owner has case X and owner R has case Y: the result is
        // or(and(R, cases(Y)), cases(X)).
        if (filtersByCases.size() == 1 && permittedCases.isEmpty())
        {
            return Iterables.getOnlyElement(filtersByCases);
        }
        if (!permittedCases.isEmpty())
        {
            filtersByCases.add(Filters.cases(permittedCases));
        }
        return Filters.or(filtersByCases);
    }

    public Collection<String> getPermittedObjects(ClassFqn fqnOfClass)
    {
        // Only a real filter reaches the database; ALL and NONE are returned as markers without a
        // query.
        IObjectFilter filter = buildFilterForFqn(fqnOfClass);
        if (AllFilter.INSTANCE == filter)
        {
            LOG.info(String.format("Rights for search for %s, filter: ALL", fqnOfClass));
            return ALL;
        }
        if (NoneFilter.INSTANCE == filter)
        {
            LOG.info(String.format("Rights for search for %s, filter: NONE", fqnOfClass));
            return NONE;
        }
        LOG.info(String.format("Rights for search for %s, filter: %s", fqnOfClass, filter));
        DtoCriteria criteria = new DtoCriteria(fqnOfClass);
        // The criteria ask only for the UUID property, and the class's own DAO runs them with the
        // built filter.
        criteria.setProperties(new String[] {"UUID"});
        criteria.addFilters(new IObjectFilter[] {filter});
        return daoFactory.get(fqnOfClass).listUuids(criteria);
    }

    public boolean isEnabled()
    {
        return handlerUtils.getSettings().isListRightsEnabled();
    }

    private IObjectFilter buildFilter(Role role)
    {
        // A system role hands off to the Spring bean named in its snippet property, which builds
        // the list filter for the current employee.
        if (Role.Type.SYSTEM.equals(role.getType()))
        {
            try
            {
                String snippetName = (String)role.getProperties().getProperty("snippet");
                RoleSnippet snippet = springContext.getBean(snippetName, RoleSnippet.class);
                return snippet.getListFilter(springContext.getCurrentEmployee());
            }
            catch (NoSuchBeanDefinitionException e)
            {
                // A missing bean is logged and the code falls through to NoneFilter, so a
                // misconfigured system role grants no visibility and the search still runs.
                LOG.error("Error creating rolleSnippet: " + e.getMessage());
                LOG.debug(e.getMessage(), e);
            }
        }
        else if(role.isHasListFilter())
        {
            // Any other role with a list filter runs its script with the current employee bound as
            // user; the result is cast, so the script must return an IObjectFilter.
            Map<String, Object> bindings = Maps.newHashMap();
            bindings.put("user", springContext.getCurrentEmployee());
            String body = (String)role.getProperties().getProperty("listFilterScript");
            ScriptInfo scriptInfo = role.getListFilterScriptInfo();
            return (IObjectFilter)scriptService.execute(new Script(body, scriptInfo), bindings);
        }
        
        // A role that has no filter grants nothing.
        return NoneFilter.INSTANCE;
    }

    private IObjectFilter buildFilterForSingleFqn(ClassFqn fqn)
    {
        SecDomain domain = securityService.getDomain(fqn);
        // The current user's licence status for this class chooses which set of profiles applies.
        boolean unlicensedRelOfClass =  authUserCacheService.isUnLicencesCurrentUser(fqn);
        Collection<? extends Profile> enabledProfiles = getEnabledProfiles(domain, unlicensedRelOfClass);
        LOG.info(String.format("Rights for search for %s: enabled profiles = %s", fqn, Collections2.transform(
                enabledProfiles, HasCode.CODE_EXTRACTOR)));
        // With no enabled profiles, the result is nothing and no roles are looked up.
        if (enabledProfiles.isEmpty())
        {
            return NoneFilter.INSTANCE;
        }
        List<Role> roles = getRoles(enabledProfiles, domain);
        List<IObjectFilter> filters = getFilters(roles);
        // The sentinel is matched by identity, since a real result list is never the same object.
        if (filters == ALL_FILTER_LIST)
        {
            return AllFilter.INSTANCE;
        }
        if (filters.isEmpty())
        {
            return NoneFilter.INSTANCE;
        }
        if (filters.size() == 1)
        {
            return Iterables.getOnlyElement(filters);
        }
        // Role filters are joined with OR, so an object visible through any one role is visible.
        return new OrFilter(filters);
    }

    private Collection<? extends Profile> getEnabledProfiles(SecDomain domain, boolean unlicensedRelOfClass)
    {
        // Collections2.filter returns a live view, so the predicate runs again on each pass over
        // it: the log, isEmpty and getRoles each trigger one.
        return Collections2.filter(authUserCacheService.getProfilesForCurrentUser(domain, unlicensedRelOfClass),
                new ProfileAccessMatrixFilter(domain.getAccessMatrix()));
    }

    /**
     * NoneFilter roles are skipped. The first AllFilter ends the loop, because OR with everything
     * is everything.
     */
    private List<IObjectFilter> getFilters(List<Role> roles)
    {
        List<IObjectFilter> result = Lists.newArrayList();
        for (Role role : roles)
        {
            IObjectFilter filter = buildFilter(role);
            if (filter == NoneFilter.INSTANCE)
            {
                continue;
            }
            if (filter == AllFilter.INSTANCE)
            {
                return ALL_FILTER_LIST;
            }
            result.add(filter);
        }
        return result;
    }

    private Multimap<ClassFqn, ClassFqn> getMetaClassesWithFilterOverrides(ClassFqn fqnOfClass)
    {
        // A new processor is made on each call, because it keeps its results in its own multimap.
        ListRightsOverrideProcessor overrideProcessor = new ListRightsOverrideProcessor(fqnOfClass, metainfoService,
                securityService);
        overrideProcessor.process();
        return overrideProcessor.getDescendants();
    }

    private List<Role> getRoles(Collection<? extends Profile> profiles, SecDomain domain)
    {
        // The set removes roles shared by several profiles. Sorting by code gives the OR filter,
        // and the log showing it, a stable order.
        Set<Role> roles = Sets.newHashSet();
        for (Profile profile : profiles)
        {
            roles.addAll(authUserCacheService.getRolesForDomain(profile, domain));
        }
        List<Role> result = Lists.newArrayList(roles);
        Collections.sort(result, HasCode.COMPARATOR);
        return result;
    }
}
