/*
 * Copies the customized security settings of a source metaclass's domain into the domain of its
 * copy, and returns a warning about profile roles that could not follow. copySecurityDomain reads
 * the source domain and gets and initializes the target. It then copies declared markers, marker
 * overrides, marker groups, declared permissions and scripts in that order, rebuilds the target's
 * marker cache, remaps template roles in the source's profiles, and persists the target domain.
 * The templates list is filled once by init at injection from three XML resources; it lets roles
 * generated from templates be recognized by code and renamed for the target.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.shared.HasLocalizedTitleAsPropterties;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.elements.sec.AttrMarkerImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.ChangeStateMarkerImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.MarkerGroupImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.MarkerImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.MarkerWithRestOptionImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.ProfileImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.RoleImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.SecDomainImpl;
import ru.weldalix.metainfo.server.spi.store.MetaClassPart;
import ru.weldalix.metainfo.server.spi.store.sec.Role;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfo.shared.elements.sec.MarkerGroup;

/**
 * Копирование нестандартных значений из домена безопасности источника при
 * копировании класса.
 */
@Component
@SuppressWarnings("unchecked")
public class CopyMetaClassSecurityDomainCopier
{
    /**
     * Bundles the source and target domains of one copy run so every copy step receives both
     * through a single argument.
     */
    private static class SecurityCopyContext
    {
        private final SecDomainImpl fromDomain;
        private final SecDomainImpl toDomain;

        public SecurityCopyContext(SecDomainImpl fromDomain, SecDomainImpl toDomainPlaceHolder)
        {
            this.fromDomain = fromDomain;
            this.toDomain = toDomainPlaceHolder;
        }

        public SecDomainImpl getFromDomain()
        {
            return fromDomain;
        }

        public SecDomainImpl getToDomain()
        {
            return toDomain;
        }
    }

    @Inject private XmlUtils                   xmlUtils;
    @Inject private SecurityServiceBean        securityService;
    @Inject private MetainfoServicePersister   persister;
    /**
     * Parsed template parts in the order init adds them; getTemplateRole returns the first
     * matching role in this order.
     */
    private final List<MetaClassPart>  templates = Lists.newArrayList();

    /**
     * Копирование домена безопасности
     * @param fromFqn - источник
     * @param fqn - цель
     * @return - список предупреждений
     */
    public List<CopyMetaClassWarningInfo> copySecurityDomain(ClassFqn fromFqn, ClassFqn fqn)
    {
        // The source domain is only read; the target comes from getAndInitDomain and receives
        // every copied element.
        SecurityCopyContext context = new SecurityCopyContext(
                securityService.getDomain(fromFqn),
                securityService.getAndInitDomain(fqn));
        copyMarkers(context);
        copyMarkerOverrides(context);
        copyMarkerGroups(context);
        copyPermissions(context);
        copyScripts(context);
        // Runs after all markers, overrides and groups have been added to the target, and before
        // the role step.
        context.getToDomain().recalcMarkerCache();
        CopyMetaClassWarningInfo rolesWarningInfo = updateTemplateRolesInProfiles(context);
        // The domain is persisted last; profiles changed by the role step were already persisted
        // one by one inside it.
        persister.persist(context.getToDomain());
        return Lists.newArrayList(rolesWarningInfo);
    }

    /**
     * The container calls this at injection with three classpath resources; a read failure
     * surfaces as FxException from getMetaClassPart and makes bean creation fail.
     */
    @Inject
    public void init(@Value("classpath:/ru/weldalix/core/server/bo/hasState.template.xml") Resource hasStateTemplate,
                     @Value("classpath:/ru/weldalix/core/server/bo/hasResponsible.template.xml") Resource hasResponsibleTemplate,
                     @Value("classpath:/ru/weldalix/core/server/bo/hasFolders.template.xml") Resource hasFoldersTemplate)
    {
        templates.add(getMetaClassPart(hasStateTemplate));
        templates.add(getMetaClassPart(hasResponsibleTemplate));
        templates.add(getMetaClassPart(hasFoldersTemplate));
    }

    private void copyMarker(Marker fromMarker, MarkerImpl toMarker)
    {
        // The cast requires the source marker to implement HasLocalizedTitleAsPropterties.
        ObjectUtils.copyLocalizedTitle((HasLocalizedTitleAsPropterties)fromMarker, toMarker);
        toMarker.setEnabled(fromMarker.isEnabled());
        toMarker.setGranted(fromMarker.isGranted());
        toMarker.setGroup(fromMarker.getGroup());
        toMarker.setHandler(fromMarker.getHandler());
        toMarker.setHardcoded(fromMarker.isHardcoded());
        toMarker.setUnlicensedAllowed(fromMarker.isUnlicensedAllowed());
        // Attribute and change-state markers also get their added and removed element lists
        // copied. The casts in copyMarkerWithRestOption hold because copyMarkers and
        // copyMarkerOverrides create each target through the add method chosen by these same
        // instanceof checks.
        if (fromMarker instanceof AttrMarkerImpl)
            copyMarkerWithRestOption(fromMarker, toMarker);
        if (fromMarker instanceof ChangeStateMarkerImpl)
            copyMarkerWithRestOption(fromMarker, toMarker);
    }

    private void copyMarkerGroup(MarkerGroup fromMarkerGroup, MarkerGroupImpl toMarkerGroup)
    {
        ObjectUtils.copyLocalizedTitle((HasLocalizedTitleAsPropterties)fromMarkerGroup, toMarkerGroup);
        toMarkerGroup.setOrder(fromMarkerGroup.getOrder());
    }

    private void copyMarkerGroups(SecurityCopyContext context)
    {
        for (MarkerGroup fromMarkerGroup : context.getFromDomain().getDeclaredMarkerGroups())
        {
            // The group is created in the target under the source group's code, then
            // copyMarkerGroup fills in its title and order.
            MarkerGroupImpl toMarkerGroup =
                    context.getToDomain().addMarkerGroup(fromMarkerGroup.getCode());
            copyMarkerGroup(fromMarkerGroup, toMarkerGroup);
        }
    }

    private void copyMarkerOverrides(SecurityCopyContext context)
    {
        for (Marker fromMarkerOverride : context.getFromDomain().getMarkersOverride())
        {
            MarkerImpl toMarkerOverride = null;
            // The override kind is mirrored so the target object has the subclass that
            // copyMarker's casts expect.
            if (fromMarkerOverride instanceof AttrMarkerImpl)
                toMarkerOverride =
                        context.getToDomain().addAttrMarkerOverride(fromMarkerOverride.getCode());
            else if (fromMarkerOverride instanceof ChangeStateMarkerImpl)
                toMarkerOverride =
                        context.getToDomain().
                        addChangeStateMarkerOverride(fromMarkerOverride.getCode());
            else
                toMarkerOverride =
                        context.getToDomain().addMarkerOverride(fromMarkerOverride.getCode());
            copyMarker(fromMarkerOverride, toMarkerOverride);
        }
    }

    private void copyMarkers(SecurityCopyContext context)
    {
        for (Marker fromMarker : context.getFromDomain().getDeclaredMarkers())
        {
            MarkerImpl toMarker = null;
            // Same type dispatch as for overrides, but through the add methods for declared
            // markers.
            if (fromMarker instanceof AttrMarkerImpl)
                toMarker = context.getToDomain().addAttrMarker(fromMarker.getCode());
            else if (fromMarker instanceof ChangeStateMarkerImpl)
                toMarker = context.getToDomain().addChangeStateMarker(fromMarker.getCode());
            else
                toMarker = context.getToDomain().addMarker(fromMarker.getCode());
            copyMarker(fromMarker, toMarker);
        }
    }

    /**
     * T only ties the two casts together; the target receives the collections exactly as the
     * source getters return them.
     */
    private <T> void copyMarkerWithRestOption(Marker fromMarker, MarkerImpl toMarker)
    {
        MarkerWithRestOptionImpl<T> fromAttrMarker = (MarkerWithRestOptionImpl<T>)fromMarker;
        MarkerWithRestOptionImpl<T> toAttrMarker = (MarkerWithRestOptionImpl<T>)toMarker;
        toAttrMarker.setAddedElements(fromAttrMarker.getAddedElements());
        toAttrMarker.setRemovedElements(fromAttrMarker.getRemovedElements());
    }

    private void copyPermissions(SecurityCopyContext context)
    {
        // Only the source's declared entries, not inherited ones, go into a new map that is handed
        // to the target in one putPermissions call.
        Map<AccessMatrix.Key, Boolean> permissions = Maps.newHashMap();
        for (Map.Entry<AccessMatrix.Key, Boolean> entry : context.getFromDomain().getAccessMatrix()
                .getDeclaredData().entrySet())
        {
            permissions.put(entry.getKey(), entry.getValue());
        }
        context.getToDomain().getAccessMatrix().putPermissions(permissions);
    }

    private void copyScripts(SecurityCopyContext context)
    {
        // Declared scripts are handed over the same way, with one putScripts call.
        Map<AccessMatrix.Key, Script> scripts = Maps.newHashMap();
        for (Map.Entry<AccessMatrix.Key, Script> entry : context.getFromDomain().getAccessMatrix()
                .getDeclaredScripts().entrySet())
        {
            scripts.put(entry.getKey(), entry.getValue());
        }
        context.getToDomain().getAccessMatrix().putScripts(scripts);
    }

    private MetaClassPart getMetaClassPart(Resource resource)
    {
        try
        {
            return xmlUtils.parseXml(resource.getInputStream(),
                    MetaClassPart.class);
        } catch(IOException e)
        {
            throw new FxException(e);
        }
    }
    /**
     * Substitutes the prefix for "${fqn}" in each template role code and compares the result. For
     * template code "${fqn}R" and prefix "src", the role code "srcR" matches; it returns null when
     * nothing matches.
     */
    private Role getTemplateRole(String fromRoleCode, String prefix)
    {
        for (MetaClassPart template : templates)
        {
            // Template parts without a security domain contribute no roles.
            if (template.getDomain() == null) continue;
            for (Role templateRole : template.getDomain().getRoles())
            {
                if (templateRole.getCode().replace("${fqn}", prefix).equals(fromRoleCode))
                    return templateRole;
            }
        }
        return null;
    }

    private CopyMetaClassWarningInfo updateTemplateRolesInProfiles(SecurityCopyContext context)
    {
        Set<String> fromDomainRoles = context.getFromDomain().getRoleCodes();
        Set<String> toDomainRoles = context.getToDomain().getRoleCodes();
        // Role codes present in both domains are shared; the target's remaining codes are
        // "related". For source roles {a, srcR} and target roles {a, dstR}, related is {dstR}.
        Set<String> absoluted =
                Sets.newHashSet(Sets.intersection(fromDomainRoles, toDomainRoles));
        Set<String> related = Sets.newHashSet(Sets.difference(toDomainRoles, absoluted));
        Set<String> notCopiedRoles = Sets.newHashSet();
        Set<String> profilesWithNotCopiedRoles = Sets.newHashSet();
        Set<String> newRoleCodes = Sets.newHashSet();
        Set<String> toDomainRoleCodes = context.getToDomain().getRoleCodes();
        Set<String> fromDomainRoleCodes = context.getFromDomain().getRoleCodes();
        for (ProfileImpl profile : securityService.getProfilesForDomain(context.getFromDomain()))
        {
            // The set is cleared and refilled for each profile of the source domain.
            newRoleCodes.clear();
            for (RoleImpl role : profile.getRoles())
            {
                Role templateRole =
                        getTemplateRole(role.getCode(), context.getFromDomain().getCode());
                // A template-generated source role adds its target counterpart: "srcR" from
                // template "${fqn}R" adds "dstR" when the target code is "dst".
                if (templateRole != null)
                    newRoleCodes.add(
                            templateRole.getCode()
                            .replace("${fqn}", context.getToDomain().getCode()));
                else if (!toDomainRoleCodes.contains(role.getCode()) &&
                        fromDomainRoleCodes.contains(role.getCode()))
                {
                    notCopiedRoles.add(String.format("\"%s\"", role.getTitle()));
                    profilesWithNotCopiedRoles.add(profile.getTitle());
                }
                // The original code is always kept, so the profile holds both the source role and
                // any target counterpart.
                newRoleCodes.add(role.getCode());
            }
            // The profile is rewritten and persisted only when its new codes include at least one
            // related role; otherwise it is left unchanged.
            boolean hasRelated = !Sets.intersection(related, newRoleCodes).isEmpty();
            if (hasRelated)
            {
                profile.setRolesCodes(newRoleCodes);
                persister.persist(profile);
            }
        }
        // Where lists the affected profile titles; what lists the role titles, each wrapped in
        // double quotes.
        return new CopyMetaClassWarningInfo(profilesWithNotCopiedRoles,
                notCopiedRoles, "metainfo.CopyMetaClassActionHandler.role",
                "metainfo.CopyMetaClassActionHandler.roles");
    }
}
