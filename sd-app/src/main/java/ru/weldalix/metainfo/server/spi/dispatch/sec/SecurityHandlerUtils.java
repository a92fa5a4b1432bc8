/*
 * Provides shared helpers for security dispatch handlers working on security domains, their
 * markers and access matrices. copyPermissionsFromProfile walks the domains and, through
 * copyProfileData, rebuilds the declared permission and script cells so the target profile's
 * column mirrors the source's, persisting only changed domains. The rest helpers compute which
 * attributes or workflow transitions of a domain's class are not covered by any non-rest marker of
 * a group, either as a whole set or for one code. The two set...MarkerProperties methods fill a
 * new marker from the user's selection and then recalculate the domain's marker cache.
 */
package ru.weldalix.metainfo.server.spi.dispatch.sec;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.SecConstants;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.AttrMarkerImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.ChangeStateMarkerImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.ProfileImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.SecDomainImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfo.shared.elements.sec.AttrMarker;
import ru.weldalix.metainfo.shared.elements.sec.ChangeStateMarker;
import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfo.shared.elements.sec.MarkerWithRestOption;
import ru.weldalix.metainfo.shared.elements.wf.TransitionLite;

/**
 * Various utility functions for use with security dispatch handlers.
 */
@Component
public class SecurityHandlerUtils
{
    private static final Logger LOG = LoggerFactory.getLogger(SecurityHandlerUtils.class);
    /**
     * Keeps system-editable attributes and is used for the editAttrs group; a null attribute fails
     * at once with a NullPointerException.
     */
    static final Predicate<Attribute> SYSTEM_EDITABLE_ATTR_PREDICATE = new Predicate<Attribute>()
    {
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        @Override
        public boolean apply(Attribute input)
        {
            Preconditions.checkNotNull(input);
            return input.isSystemEditable();
        }
    };

    @Inject
    MetainfoServiceBean metainfoService;

    @Inject
    SecurityServiceBean securityService;

    @Inject
    MetainfoServicePersister persister;

    /**
     * Копирует права указанного профиля другому профилю для всех классов
     *
     * @param copyFromProfile код копируемого профиля
     * @param copyToProfile код профиля, на который копируем права
     */
    public void copyPermissionsFromProfile(String copyFromProfile, String copyToProfile)
    {

        // Both codes are required; a null fails here with a NullPointerException before any domain
        // is read.
        Preconditions.checkNotNull(copyFromProfile, "Profile code can't be null");
        Preconditions.checkNotNull(copyToProfile, "Profile code can't be null");
        ProfileImpl toProfile = securityService.getProfile(copyToProfile);
        // The target profile's role codes decide which domains can be skipped below.
        Collection<String> roles = toProfile.getRolesCodes();
        for(final SecDomainImpl copyForDomain : securityService.getDomains())
        {
            final String copyFromDomainCode = copyForDomain.getCode();
            // The global domain is never skipped and is not parsed as a class FQN.
            if(!"##global".equals(copyFromDomainCode))
            {
                MetaClassImpl metaClass = metainfoService.getMetaClass(ClassFqn.parse(copyFromDomainCode));
                // A domain of a concrete class is skipped when none of its roles is held by the
                // target profile, e.g. domain roles {A, B} and profile roles {C}; domains of
                // abstract classes are always processed.
                if(!metaClass.isAbstract()
                        && Sets.intersection(copyForDomain.getRoleCodes(), CollectionUtils.asHashSet(roles)).isEmpty())
                {
                    LOG.info("Skip domain {}", copyFromDomainCode);
                    continue;
                }
            }
            // Fresh maps for each domain collect the full new set of declared cells for that
            // domain.
            Map<AccessMatrix.Key, Boolean> data = Maps.newHashMap();
            Map<AccessMatrix.Key, Script> scripts = Maps.newHashMap();
            boolean needSave = copyProfileData(copyForDomain, copyFromProfile, copyToProfile,
                    copyForDomain.getAccessMatrix().getDeclaredData(), data);
            // The compound assignment always runs the script copy too, even when the permission
            // copy already returned true, so both maps are filled.
            needSave |= copyProfileData(copyForDomain, copyFromProfile, copyToProfile,
                    copyForDomain.getAccessMatrix().getDeclaredScripts(), scripts);
            // Nothing is written or persisted for a domain where the target column had no cells
            // and nothing was copied.
            if(needSave)
            {
                copyForDomain.getAccessMatrix().putPermissions(data);
                copyForDomain.getAccessMatrix().putScripts(scripts);
                persister.persist(copyForDomain);
            }
        }
    }

    /**
     * @return Возвращает коды атрибутов, которые не покрыты ограничениями,
     * используемыми в разрешении.
     */
    public Set<String> getRestAttributeCodes(SecDomainImpl domain, String grpCode)
    {
        // Collects the elements of every non-rest attribute marker of this group, i.e. the
        // attributes already covered by a marker.
        Set<String> codes = FluentIterable.from(domain.getMarkers())
                .filter(AttrMarkerImpl.class)
                .filter(new NotRestFilter(grpCode))
                .transformAndConcat((Function) new MarkerWithRestOption.MarkerElementExtractor())
                .toSet();

        final MetaClass metaclass = metainfoService.getMetaClass(ClassFqn.parse(domain.getCode()));

        // Candidates depend on the group: system-editable attributes for editAttrs, all attributes
        // for viewAttrs, and none for any other group, which makes the result empty.
        Collection<String> attrCodes = "editAttrs".equals(grpCode) ?
                FluentIterable.from(metaclass.getAttributes())
                        .filter(SYSTEM_EDITABLE_ATTR_PREDICATE)
                        .transform(HasCode.CODE_EXTRACTOR)
                        .toList() :
                "viewAttrs".equals(grpCode) ?
                        metaclass.getAttributeCodes() : Collections.<String>emptySet();
        Set<String> result = Sets.newHashSet(attrCodes);
        // For example, attributes {a, b, c} with a marker covering {b} give {a, c}.
        result.removeAll(codes);
        return result;
    }

    /**
     * @return Возвращает переходы, которые не покрыты ограничениями,
     * используемыми в разрешении.
     */
    public Set<TransitionLite> getRestTransitions(SecDomainImpl domain, String grpCode)
    {
        // Transitions already covered by non-rest change-state markers of this group.
        Set<TransitionLite> transitionsInMarkers = FluentIterable.from(domain.getMarkers())
                .filter(ChangeStateMarkerImpl.class)
                .filter(new NotRestFilter(grpCode))
                .transformAndConcat((Function) new MarkerWithRestOption.MarkerElementExtractor())
                .toSet();

        final MetaClass metaclass = metainfoService.getMetaClass(ClassFqn.parse(domain.getCode()));
        // Active workflow transitions are converted to TransitionLite so they can be compared with
        // marker elements; unlike the attribute case, the group does not narrow the candidates.
        Collection<TransitionLite> transitionsFromWf = Collections2.transform(metaclass.getWorkflow()
                .getActiveTransitions(), SecConstants.ServiceCall.ChangeStateFunctions.FROM_TRANSITION_TO_TRANSITION_LITE_FORMATTER);

        Set<TransitionLite> result = Sets.newHashSet(transitionsFromWf);
        result.removeAll(transitionsInMarkers);
        return result;
    }

    /**
     * @return Возвращает признак того, что атрибут с указанным кодом не содержиться
     * в ограничении
     */
    public boolean hasRestAttributeCode(SecDomainImpl domain, String grpCode, String attrCode)
    {
        // Returns false at the first non-rest marker of the group that lists the attribute; rest
        // markers are ignored.
        for(AttrMarker marker : domain.getAttrMarkers())
        {
            if(marker.isRestMarker() == false && grpCode.equals(marker.getGroup()) &&
                    ((AttrMarkerImpl) marker).hasElement(attrCode))
            {
                return false;
            }
        }
        // An uncovered attribute counts as rest for editAttrs only if it is system editable, for
        // viewAttrs always, and for any other group never.
        if("editAttrs".equals(grpCode))
        {
            final MetaClass mc = metainfoService.getMetaClass(ClassFqn.parse(domain.getCode()));
            return mc.getAttribute(attrCode).isSystemEditable();
        }
        return "viewAttrs".equals(grpCode);
    }

    /**
     * @return Возвращает признак того, что переход с указанным кодом не содержиться
     * в ограничении
     */
    public boolean hasRestTransitionCode(SecDomainImpl domain, String grpCode, TransitionLite transition)
    {
        for(ChangeStateMarker marker : domain.getChangeStateMarkers())
        {
            if(marker.isRestMarker() == false && grpCode.equals(marker.getGroup()) &&
                    ((ChangeStateMarkerImpl) marker).hasElement(transition))
            {
                return false;
            }
        }
        // An uncovered transition is rest only in the editStateGrp group.
        return "editStateGrp".equals(grpCode);
    }

    /**
     * Устанавливает ограничению AttrMarker свойства по входным данным
     *
     * @param title Заголовок ограничение
     * @param attributes Выбранные при создании ограничения атрибуты
     * @param domain Домен AttrMarker
     * @param markerGrp Группа ограничения
     * @param markerImpl Заготовка для ограничения, которую нужно зафиллить
     */
    public void setAttrMarkerProperties(String title, Collection<String> attributes, SecDomainImpl domain,
            String markerGrp, AttrMarkerImpl markerImpl)
    {
        markerImpl.addTitle(metainfoService.getCurrentLang(), title);
        // Selected attributes become the added elements, and parent elements not selected become
        // the removed ones; e.g. parent {a, b, c} and selection {a, d} give added {a, d} and
        // removed {b, c}.
        markerImpl.setAddedElements(Sets.newHashSet(attributes));
        Set<String> removedAttrs = markerImpl.getParentElements();
        removedAttrs.removeAll(attributes);
        markerImpl.setRemovedElements(removedAttrs);
        markerImpl.setGroup(markerGrp);

        // Each group maps to its rest marker, whose unlicensed flag the new marker takes over;
        // with an unknown group or an absent rest marker the flag is false.
        String fromMarkerCode = "viewAttrs".equals(markerGrp) ? "viewRestAttributes"
                : "editAttrs".equals(markerGrp) ? "editRestAttributes"
                        : null;

        Marker fromMarker = fromMarkerCode != null ? domain.getMarker(fromMarkerCode) : null;

        markerImpl.setUnlicensedAllowed(fromMarker != null ? fromMarker.isUnlicensedAllowed() : false);

        // Новый маркер инвалидирует кэш ограничений для домена.
        domain.recalcMarkerCache();
    }

    /**
     * Устанавливает ограничению ChangeStateMarker свойства по входным данным
     *
     * @param title Заголовок ограничение
     * @param transitions Выбранные при создании ограничения переходы
     * @param domain Домен ChangeStateMarker
     * @param markerGrp Группа ограничения
     * @param markerImpl Заготовка для ограничения, которую нужно зафиллить
     */
    public void setChangeStateMarkerProperties(String title, Collection<TransitionLite> transitions,
            SecDomainImpl domain, String markerGrp, ChangeStateMarkerImpl markerImpl)
    {
        markerImpl.addTitle(metainfoService.getCurrentLang(), title);
        // Added and removed transitions are derived from the selection and the parent elements in
        // the same way as for attribute markers.
        markerImpl.setAddedElements(Sets.newHashSet(transitions));
        Set<TransitionLite> removedTransitions = markerImpl.getParentElements();
        removedTransitions.removeAll(transitions);
        markerImpl.setRemovedElements(removedTransitions);
        markerImpl.setGroup(markerGrp);

        // Only editStateGrp has a rest marker, editState, to take the unlicensed flag from.
        String fromMarkerCode = "editStateGrp".equals(markerGrp) ? "editState" : null;

        Marker fromMarker = fromMarkerCode != null ? domain.getMarker(fromMarkerCode) : null;

        markerImpl.setUnlicensedAllowed(fromMarker != null ? fromMarker.isUnlicensedAllowed() : false);

        // Новый маркер инвалидирует кэш ограничений для домена.
        domain.recalcMarkerCache();
    }

    /**
     * Copies matrix cells from one map into another while rebuilding the target profile's column:
     * cells already in the target column are dropped, every other cell is kept, and each allowed
     * source-column cell is duplicated under the target column. Returns true if any target cell
     * was dropped or added.
     */
    private <T> boolean copyProfileData(SecDomainImpl domain, String fromProfile, String toProfile,
            Map<AccessMatrix.Key, T> from, Map<AccessMatrix.Key, T> to)
    {
        ProfileImpl profile = securityService.getProfile(toProfile);
        // The target profile's licensing is read once per call and checked for each source cell.
        boolean licensed = profile.isForLicensedUsers();
        boolean needSave = false;
        for(Map.Entry<AccessMatrix.Key, T> e : from.entrySet())
        {
            AccessMatrix.Key key = e.getKey();
            // Old target cells are left out of the new map, which counts as a change that needs
            // saving.
            if(toProfile.equals(key.columnCode))
            {
                needSave = true;
                continue;
            }
            to.put(key, e.getValue());
            // Because && binds tighter than ||, the copy is skipped when the cell is not in the
            // source column, or when the target is unlicensed and the row's marker forbids
            // unlicensed users; for a licensed target the marker is never looked up.
            if(!licensed && !domain.getMarker(key.rowCode).isUnlicensedAllowed() || !fromProfile.equals(key.columnCode))
            {
                continue;
            }
            // For example, a cell in row view and column P1, copied from P1 to P2, adds the same
            // value under column P2, row view.
            to.put(new AccessMatrix.Key(toProfile, key.rowCode), e.getValue());
            needSave = true;
        }
        return needSave;
    }

    /**
     * Фильтр для маркеров, которые не являются составляющими ограничения
     * разрешений
     */
    private static class NotRestFilter implements Predicate<MarkerWithRestOption>
    {
        private final String grpCode;

        public NotRestFilter(String grpCode)
        {
            this.grpCode = grpCode;
        }

        @Override
        public boolean apply(MarkerWithRestOption input)
        {
            // Passes markers that are not rest markers and belong to the given group.
            return !input.isRestMarker() && grpCode.equals(input.getGroup());
        }
    }
}
