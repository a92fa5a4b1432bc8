/*
 * Holds the editing state of one security domain's access matrix for the admin client. Local
 * values and scripts are keyed by profile and marker, and a key with no local entry falls back to
 * the domain matrix's parent data and parent scripts. init must run first, because every other
 * method reads the domain and the settings it binds. The calculate methods fold one cell over
 * several profiles picked by selectProfiles. The create methods build the marker and profile trees
 * for display, and the equality helpers compare local state against the parent.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import ru.weldalix.common.shared.utils.TreeReflector;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfo.shared.elements.sec.HasSecDomainHierarchyComparator;
import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfo.shared.elements.sec.MarkerGroup;
import ru.weldalix.metainfo.shared.elements.sec.MarkerWithRestOption;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;
import ru.weldalix.metainfoadmin.client.sec.SecMessages;

public class AccessMatrixContext
{
    /**
     * Filter code that selectProfiles reads as profiles without any group; getGroups appends a
     * pseudo-group carrying it.
     */
    private static final String ANY_GROUP_CODE = "any-group";

    /**
     * Pseudo-group appended by getGroups so that the no-group option can be chosen like a real
     * group.
     */
    private static class FakeGroup implements Group
    {
        String code;
        String title;

        public FakeGroup(String title, String code)
        {
            this.code = code;
            this.title = title;
        }

        @Override
        public String getCode()
        {
            return code;
        }

        @Override
        public String getTitle()
        {
            return title;
        }
    }

    /**
     * Orders marker tree nodes: two groups by their order value, any other pair by ascending
     * weight and then by title.
     */
    private static class MarkersTreeComparator implements Comparator<HasCodeAndTitle>
    {
        private String domainCode;

        public MarkersTreeComparator(String domainCode)
        {
            this.domainCode = domainCode;
        }

        @Override
        public int compare(HasCodeAndTitle o1, HasCodeAndTitle o2)
        {
            if (o1 instanceof MarkerGroup && o2 instanceof MarkerGroup)
            {
                // Integer difference of the orders; for example, orders 3 and 1 give 2, so the
                // first group sorts after the second.
                return ((MarkerGroup)o1).getOrder() - ((MarkerGroup)o2).getOrder();
            }
            // Pairs where only one side is a group also come here and are ordered by weight and
            // title.
            int res = weight(o1) - weight(o2);
            return res != 0 ? res : CommonUtils.ITITLED_COMPARATOR.compare(o1, o2);
        }

        /**
         * Weight is 0 for nodes that are not MarkerWithRestOption; otherwise it is 4, plus 2 for a
         * rest marker, plus 1 when the marker is declared in this domain. A rest marker declared
         * here weighs 7 and sorts after a non-rest marker declared elsewhere, which weighs 4.
         */
        private int weight(HasCodeAndTitle o)
        {
            int res = 0;
            if (o instanceof MarkerWithRestOption)
            {
                res += 4;
                MarkerWithRestOption<?> marker = (MarkerWithRestOption<?>)o;
                res += marker.isRestMarker() ? 2 : 0;
                res += domainCode.equals(marker.getDeclaredDomainCode()) ? 1 : 0;
            }
            return res;
        }
    }

    /**
     * Keeps profiles that carry the role named by the column code and that match the group filter.
     */
    private static class ProfileFilter implements Predicate<Profile>
    {
        private final String columnCode;
        private final String fCode;

        public ProfileFilter(String columnCode, String fCode)
        {
            this.columnCode = columnCode;
            this.fCode = fCode;
        }

        @Override
        public boolean apply(Profile profile)
        {
            boolean anyGroup = ANY_GROUP_CODE.equals(fCode);
            Collection<String> grpCodes = profile.getGroupsCodes();
            // For the any-group code only profiles with no groups pass; otherwise the profile's
            // group codes must contain the filter code.
            boolean hasGroup = anyGroup ? grpCodes.isEmpty() : grpCodes.contains(fCode);
            return hasGroup && profile.getRolesCodes().contains(columnCode);
        }
    }

    /**
     * Local script overrides; a key mapped to null hides the parent script, while an absent key
     * inherits it.
     */
    private final Map<AccessMatrix.Key, Script> scripts = Maps.newHashMap();

    /**
     * Local values; an absent key means the cell inherits the parent value.
     */
    private final Map<AccessMatrix.Key, Boolean> values = Maps.newHashMap();

    private SecDomain domain;

    /**
     * Codes of the current domain's marker groups, filled by setDomain and emptied by reset.
     */
    private final Set<String> markerGroupCodes = Sets.newHashSet();

    @Inject
    private SecMessages messages;

    /**
     * Set by init; createMarkersTree reads it, so init must come before tree building.
     */
    private Settings applicationSettings;

    /**
     * True only if at least one profile has the cell granted (its local value, else its parent
     * value) and every granted profile also has a non-empty script. It returns false as soon as a
     * granted profile lacks a script, and also when no profile is granted, including an empty
     * collection.
     */
    public boolean calculateHasScript(String markerCode, Collection<? extends Profile> profiles)
    {
        Map<AccessMatrix.Key, Boolean> parentData = domain.getAccessMatrix().getParentData();
        boolean res = false;
        for (Profile profile : profiles)
        {
            AccessMatrix.Key key = new AccessMatrix.Key(profile.getCode(), markerCode);
            Boolean v = values.get(key);
            v = v == null ? parentData.get(key) : v;
            if (v != null && v)
            {
                res = hasScript(key);
                if (!res)
                    return false;
            }
        }
        return res;
    }

    /**
     * True when none of the profiles has a local value for the marker, so the cell shows parent
     * data; an empty collection yields true.
     */
    public boolean calculateInherited(String markerCode, Collection<? extends Profile> profiles)
    {
        for (Profile profile : profiles)
        {
            AccessMatrix.Key key = new AccessMatrix.Key(profile.getCode(), markerCode);
            if (values.containsKey(key))
                return false;
        }
        return true;
    }

    /**
     * Logical OR over the profiles: the cell is granted if any profile's local value, or its
     * parent value when no local one exists, is true. A local false hides a parent true.
     */
    public Boolean calculateValue(String markerCode, Collection<? extends Profile> profiles)
    {
        Map<AccessMatrix.Key, Boolean> parentData = domain.getAccessMatrix().getParentData();
        for (Profile profile : profiles)
        {
            AccessMatrix.Key key = new AccessMatrix.Key(profile.getCode(), markerCode);
            Boolean v = values.get(key);
            if (v == null)
                v = parentData.get(key);
            if (v != null && v)
                return Boolean.TRUE;
        }

        return Boolean.FALSE;
    }

    /**
     * @return дерево меток
     */
    public TreeReflector<HasCodeAndTitle> createMarkersTree()
    {
        TreeReflector<HasCodeAndTitle> tr = new TreeReflector<HasCodeAndTitle>();
        Map<String, MarkerGroup> groupIndex = Maps.newHashMap();
        for (MarkerGroup grp : domain.getMarkerGroups())
        {
            tr.setParentLink(grp, null);
            groupIndex.put(grp.getCode(), grp);
        }

        for (Marker marker : domain.getAccessMatrix().getMarkers())
        {
            // The ShowInSearchResults marker is left out of the tree when list rights are disabled
            // in the application settings.
            if ("ShowInSearchResults".equals(marker.getCode()) && !applicationSettings.isListRightsEnabled())
                continue;
            MarkerGroup parent = groupIndex.get(marker.getGroup());
            // A marker whose group is unknown goes under the group coded other; if that group is
            // missing too, the marker gets the same null parent link as the top-level groups.
            if (null == parent)
                parent = groupIndex.get("other");
            tr.setParentLink(marker, parent);
        }
        // Sorting after every link is set lets the comparator order the groups and the markers
        // within each group.
        tr.sort(new MarkersTreeComparator(domain.getCode()));
        return tr;
    }

    /**
     * @return дерево профилей
     */
    public TreeReflector<HasCodeAndTitle> createProfileTree()
    {
        // Copied before sorting so that the domain's own profile collection keeps its order; the
        // resulting tree is flat.
        List<Profile> profiles = Lists.newArrayList(domain.getAccessMatrix().getProfiles());
        Collections.sort(profiles, CommonUtils.ITITLED_COMPARATOR);

        TreeReflector<HasCodeAndTitle> tr = new TreeReflector<HasCodeAndTitle>();
        for (Profile p : profiles)
            tr.setParentLink(p, null);
        return tr;
    }

    /**
     * @return домен
     */
    public SecDomain getDomain()
    {
        return domain;
    }

    public List<Group> getGroups()
    {
        // The title-ordered TreeSet merges groups collected from all profiles; groups that the
        // comparator ranks equal are kept once.
        TreeSet<Group> groupsSet = Sets.newTreeSet(CommonUtils.ITITLED_COMPARATOR);

        for (Profile profile : domain.getAccessMatrix().getProfiles())
            groupsSet.addAll(profile.getGroups());

        List<Group> groups = Lists.newArrayList(groupsSet);
        // The no-group entry is appended after sorting, so it is always last.
        groups.add(new FakeGroup(messages.hasNoGroup(), ANY_GROUP_CODE));

        return groups;
    }

    /**
     * Local value, else parent value; because an absent parent entry becomes false, a cell with no
     * data at all reads as false.
     */
    public Boolean getMatrixValue(AccessMatrix.Key key)
    {
        Boolean value = values.get(key);
        value = value == null ? getParentMatrixValue(key) : value;
        return value;
    }

    public Boolean getParentMatrixValue(AccessMatrix.Key key)
    {
        Boolean value = domain.getAccessMatrix().getParentData().get(key);
        value = value != null ? value : false;
        return value;
    }

    public Script getParentScript(AccessMatrix.Key key)
    {
        return domain.getAccessMatrix().getParentScripts().get(key);
    }

    public Set<Role> getRoles()
    {
        Set<Role> rolesSet = Sets.newTreeSet(new HasSecDomainHierarchyComparator(domain.getHierarchy()));

        rolesSet.addAll(domain.getRoles());

        return rolesSet;
    }

    /**
     * Checking containsKey rather than null keeps a local null override, which returns null
     * instead of the parent script.
     */
    public Script getScript(AccessMatrix.Key key)
    {
        if (scripts.containsKey(key))
        {
            return scripts.get(key);
        }
        return getParentScript(key);
    }

    public String getScriptBody(Script script)
    {
        String scriptBody = script == null ? null : script.getBody();
        return StringUtilities.toNonNullString(scriptBody);
    }

    /**
     * Returns the live map, so callers that edit it change this context's state directly.
     */
    public Map<AccessMatrix.Key, Script> getScripts()
    {
        return scripts;
    }

    /**
     * Also live; entries put here become local values that shadow parent data and make
     * calculateInherited false.
     */
    public Map<AccessMatrix.Key, Boolean> getValues()
    {
        return values;
    }

    /**
     * A null override, a null body and an empty body all count as no script.
     */
    public boolean hasScript(AccessMatrix.Key key)
    {
        Script script = getScript(key);
        return script != null && script.getBody() != null && !script.getBody().isEmpty();
    }

    /**
     * Order matters: reset drops state from a previous domain before setDomain adds group codes,
     * and then declared data and declared scripts are copied in as local entries.
     */
    public void init(SecDomain domain, Settings applicationSettings)
    {
        reset();
        setDomain(domain);
        this.applicationSettings = applicationSettings;
        values.putAll(domain.getAccessMatrix().getDeclaredData());
        scripts.putAll(domain.getAccessMatrix().getDeclaredScripts());
    }

    /**
     * The key's row code names the marker and its column code names the profile. A marker open to
     * unlicensed users is always enabled; otherwise the profile's licensed flag decides, and a
     * column code that matches no profile gives false.
     */
    public boolean isEnabled(AccessMatrix.Key key)
    {
        Marker marker = domain.getMarker(key.rowCode);
        if (marker.isUnlicensedAllowed())
        {
            return true;
        }
        for (Profile profile : domain.getAccessMatrix().getProfiles())
        {
            if (key.columnCode.equals(profile.getCode()))
            {
                return profile.isForLicensedUsers();
            }
        }
        return false;
     }

    /**
     * ShowInSearchResults is editable only for profiles with a list-filtering role; beyond that,
     * either a licensed profile or an unlicensed-allowed marker enables the cell.
     */
    public boolean isEnabled(Profile profile, Marker marker)
    {
        if ("ShowInSearchResults".equals(marker.getCode()) && !hasListFilterRole(profile))
            return false;
        return profile.isForLicensedUsers() || marker.isUnlicensedAllowed();
    }

    public boolean isMarkerCode(String code)
    {
        // Marker codes are matched in lower case, while group codes are matched as given.
        return domain.getMarkerCodes().contains(code.toLowerCase());
    }

    public boolean isMarkerGroupCode(String code)
    {
        return markerGroupCodes.contains(code);
    }

    /**
     * Because getMatrixValue falls back to the parent, a cell with no local value always equals
     * its parent here.
     */
    public boolean isMatrixValueEqualsToParent(AccessMatrix.Key key)
    {
        Boolean value = getMatrixValue(key);

        Boolean parentValue = getParentMatrixValue(key);

        return ObjectUtils.equals(value, parentValue);
    }

    /**
     * Only bodies are compared, and a missing script is treated like a null body, so a null
     * override equals a parent without a script.
     */
    public boolean isScriptEqualsToParent(Script script, AccessMatrix.Key scriptKey)
    {
        Script parentScript = getParentScript(scriptKey);

        String scriptBody = getScriptBody(script);
        String parentScriptBody = getScriptBody(parentScript);

        return ObjectUtils.equals(scriptBody, parentScriptBody);
    }

    /**
     * У отключенных прав скриптов быть не должно
     */
    public void removeDisabledScripts()
    {
        Map<AccessMatrix.Key, Script> parentScripts = domain.getAccessMatrix().getParentScripts();
        for (Profile profile : domain.getAccessMatrix().getProfiles())
        {
            for (Marker marker : domain.getAccessMatrix().getMarkers())
            {
                AccessMatrix.Key key = new AccessMatrix.Key(profile.getCode(), marker.getCode());
                Boolean value = getMatrixValue(key);
                // getMatrixValue reads false for cells with no data, so every revoked or unset
                // cell is cleared.
                if (!value)
                {
                    // A null entry is needed to mask an inherited parent script; with no parent
                    // script, removing the local entry already leaves none.
                    if (parentScripts.get(key) != null)
                    {
                        scripts.put(key, null);
                    }
                    else
                    {
                        scripts.remove(key);
                    }
                }
            }
        }
    }

    /**
     * Compares two scripts by body only, so null scripts and null bodies count as equal.
     */
    public boolean scriptEquals(Script script1, Script script2)
    {
        String scriptBody1 = getScriptBody(script1);
        String scriptBody2 = getScriptBody(script2);

        return ObjectUtils.equals(scriptBody1, scriptBody2);
    }

    /**
     * Returns a live filtered view of the domain's profiles, not a copy; the calculate methods
     * take it as their profile collection.
     */
    public Collection<? extends Profile> selectProfiles(String columnCode, String filterCode)
    {
        return Collections2.filter(domain.getAccessMatrix().getProfiles(), new ProfileFilter(columnCode, filterCode));
    }

    /**
     * @param domain - устанавливает значение домена
     */
    public void setDomain(SecDomain domain)
    {
        this.domain = domain;
        // Group codes are collected here; the set is only added to, so reset must run
        // before switching domains.
        for (MarkerGroup grp : domain.getMarkerGroups())
            markerGroupCodes.add(grp.getCode());
    }

    /**
     * A profile qualifies through any system role whose snippet property is outside the
     * no-rights-filter set, or through any role with a scripted list filter.
     */
    private boolean hasListFilterRole(Profile profile)
    {
        for (Role role : profile.getRoles())
        {
            if ((Role.Type.SYSTEM.equals(role.getType())
                    && !Constants.Role.SNIPPERS_WITHOUT_RIGHTS_FILTER.contains(role.getProperties().getProperty("snippet"))) 
                || role.hasScriptedListFilter())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears local values, scripts and group codes before a new domain is bound.
     */
    private void reset()
    {
        values.clear();
        scripts.clear();
        markerGroupCodes.clear();
    }
}
