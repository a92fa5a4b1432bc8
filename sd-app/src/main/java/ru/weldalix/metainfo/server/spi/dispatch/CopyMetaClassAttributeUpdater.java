/*
 * Repairs the attribute settings of a freshly copied metaclass so they no longer point at
 * configuration that only suited the source. updateAttributesAfterCopy gathers the target's
 * declared and overridden attributes. It clears value-map determiners and timer-definition links
 * that no ancestor of the source covers. For timer definitions it keeps, it adds the target to
 * their target types, and a final pass copies the source's status-timer states onto the target.
 * Changed timer definitions are registered again with MetainfoService and saved through
 * MetaStorageService, and every cleared link is reported in a CopyMetaClassWarningInfo instead of
 * being thrown.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.FunctionalIterable;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.hibernate.SessionFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItemDao;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItemImpl;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.timer.definition.MetaClassState;
import ru.weldalix.core.shared.timer.definition.StatusTimerCondition;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.elements.AbstractAttributeInfo;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.HasAttributeType;
import ru.weldalix.metainfo.shared.elements.HasDeterminable;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.TimerAttributeType;

/**
 * Поиск и обновление атрибутов метакласса цели после копирования.
 */
@Component
public class CopyMetaClassAttributeUpdater
{
    /**
     * Supplies metaclasses for the ancestor walk and timer definitions by code, and receives
     * changed definitions back through addTimerDefinition.
     */
    @Inject MetainfoService               metainfoService;
    @Inject MetaStorageService            metaStorageService;
    /**
     * Resolves a determiner code to its value-map catalog item, whose linked classes decide
     * whether the determiner survives.
     */
    @Inject ValueMapCatalogItemDao<ValueMapCatalogItemImpl> vmapDao;
    @Inject MessageFacade                 messages;
    @Inject MetainfoUtils                 metainfoUtils;
    @Inject SessionFactory                sessionFactory;

    /**
     * Каждый поиск и обновление атрибутов принимает набор данных для обновления, а
     * возвращает набор данных, не поддающихся корректному обновлению.
     * @param metaClass - метакласс цели
     * @param fromMetaClass - метакласс источника
     * @return - список предупреждений о некорректных значениях
     */
    public List<CopyMetaClassWarningInfo> updateAttributesAfterCopy(MetaClassImpl metaClass,
            MetaClassImpl fromMetaClass)
    {
        ClassFqn fromFqn = fromMetaClass.getFqn();
        ClassFqn toFqn = metaClass.getFqn();
        // Only declared attributes and overrides are checked by the determiner and
        // timer-definition steps; inherited attributes that the target does not override stay
        // untouched.
        Set<AbstractAttributeInfo> attrs = getAttributesDefinedInMetaClass(metaClass);

        CopyMetaClassWarningInfo attributesWithNulledDeterminer =
                updateDeterminerValueMap(attrs, toFqn, fromFqn);
        CopyMetaClassWarningInfo attributesWithNulledTimerDefinition =
                updateTimerDefinitions(attrs, toFqn, fromFqn, metaClass);
        // Iterates metaClass.getAttributes() rather than the set above and adds no warnings; it
        // runs after updateTimerDefinitions, so it sees any codes already cleared there.
        updateTimerStatusConditions(toFqn, fromFqn, metaClass);
        // The two warnings come back in a fixed order, determiners first and timer definitions
        // second, and both are returned even when their lists are empty.
        return Lists.newArrayList(attributesWithNulledDeterminer,
                attributesWithNulledTimerDefinition);
    }

    private Set<AbstractAttributeInfo> getAttributesDefinedInMetaClass(MetaClassImpl metaClass)
    {
        // A hash set, so an attribute that is both declared and overridden collapses to one entry
        // whenever the two are equal.
        Set<AbstractAttributeInfo> attrs = Sets.newHashSet();
        attrs.addAll(metaClass.getDeclaredAttributes());
        attrs.addAll(metaClass.getAttributeOverrides());
        return attrs;
    }

    private FunctionalIterable<AttributeType> getTimerTypes(
            Collection<? extends HasCode> attrs, MetaClass metaClass)
    {
        // The chain maps each attribute to its code, looks the attribute up in metaClass, and
        // takes its type. It keeps types whose code is in Constants.TIMER_ATTRIBUTE_TYPES and that
        // pass TIMER_DEFINITION_NOT_IS_EMPTY. The raw casts let the untyped extractor and filter
        // fit the generic chain.
        return FunctionalIterables.make(attrs).transform(HasCode.CODE_EXTRACTOR)
                .transform((Function)new MetaClass.AttributeExtractor(metaClass))
                .transform(HasAttributeType.ATTRIBUTE_TYPE_EXTRACTOR)
                .filter((Predicate)new HasCode.HasCodeFilter(Constants.TIMER_ATTRIBUTE_TYPES))
                .filter(AttributeType.TIMER_DEFINITION_NOT_IS_EMPTY);
    }

    private CopyMetaClassWarningInfo updateDeterminerValueMap(Set<AbstractAttributeInfo> attrs,
            ClassFqn toFqn, ClassFqn fromFqn)
    {
        Set<String> nulledAttributeTitles = Sets.newHashSet();
        Set<String> badValueMaps = Sets.newHashSet();
        for (AbstractAttributeInfo attr : FunctionalIterables.make(attrs)
                .filter(HasDeterminable.IS_DETERMINABLE))
        {
            ValueMapCatalogItemImpl vmap = vmapDao.getItem(attr.getDeterminer());
            // The determiner is kept only when its value map is linked to an ancestor of the
            // source and the target is not a class. For example, a map linked to the source's
            // parent B stays for a case target but is dropped for a class target.
            if (wasOldTypePermittedInTargetTypes(vmap.getLinkedClasses(), fromFqn) &&
                    !toFqn.isClass())
                continue;
            // The code is recorded for the warning before setDeterminer(null) erases it from the
            // attribute.
            badValueMaps.add(attr.getDeterminer());
            attr.setDeterminer(null);
            nulledAttributeTitles.add(attr.getTitle());
        }
        return new CopyMetaClassWarningInfo(nulledAttributeTitles, badValueMaps,
                "metainfo.CopyMetaClassActionHandler.determiner",
                "metainfo.CopyMetaClassActionHandler.determiners");
    }

    private void updateMetaClassStatesWithNewFqn(List<MetaClassState> statesList, ClassFqn oldFqn,
            ClassFqn newFqn)
    {
        // Each state of oldFqn gets a copy rebuilt for newFqn, added to the same list; the old
        // states remain, so the list then holds both versions.
        Collection<MetaClassState> oldStates =
            Collections2.filter(statesList, new MetaClassState.MetaClassStateFqnFilter(oldFqn));
        statesList.addAll(Collections2.transform(oldStates,
            new MetaClassState.MetaClassStateWithNewFqnFactory(newFqn)));
    }

    private void updateStatusTimerCondition(TimerDefinition timerDefinition, ClassFqn fromFqn,
            ClassFqn toFqn)
    {
        // The cast relies on the caller's instanceof StatusTimerCondition check; the selected,
        // denied and stop-state lists are each given copies for toFqn.
        StatusTimerCondition condition = (StatusTimerCondition)timerDefinition.getTimerCondition();
        updateMetaClassStatesWithNewFqn(condition.getSelected(), fromFqn, toFqn);
        updateMetaClassStatesWithNewFqn(condition.getDenied(), fromFqn, toFqn);
        updateMetaClassStatesWithNewFqn(condition.getStopStates(), fromFqn, toFqn);
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_NONNULL_PARAM_VIOLATION")
    private CopyMetaClassWarningInfo updateTimerDefinitions(Set<AbstractAttributeInfo> attrs,
            ClassFqn toFqn, ClassFqn fromFqn, MetaClassImpl metaClass)
    {
        Set<String> nulledAttributeTitles = Sets.newHashSet();
        Set<String> badTimerDefinitions = Sets.newHashSet();
        for (AttributeType type : getTimerTypes(attrs, metaClass))
        {
            // The cast holds because getTimerTypes kept only timer attribute types.
            String timerDefinitionCode =
                    ((TimerAttributeType)type.cast()).getTimerDefinitionCode();
            TimerDefinition timerDefinition =
                    metainfoService.getTimerDefinition(timerDefinitionCode);
            // The link is accepted only when an ancestor of the source is among the definition's
            // target types and the target is a case; every other combination clears the link.
            if (wasOldTypePermittedInTargetTypes(timerDefinition.getTargetTypes(), fromFqn) &&
                    toFqn.isCase())
            {
                // This changes the definition object returned by metainfoService, then registers
                // it again and persists it under the "timerDefinition" key with its own code.
                timerDefinition.getTargetTypes().add(toFqn);
                metainfoService.addTimerDefinition(timerDefinition);
                metaStorageService.save(timerDefinition, "timerDefinition",
                        timerDefinition.getCode());
            } else
            {
                // The warning pairs the localized definition title (what) with the title of the
                // attribute that lost it (where).
                badTimerDefinitions.add(
                        metainfoUtils.getLocalizedValue(timerDefinition.getTitle()));
                ((TimerAttributeType)type.cast()).setTimerDefinitionCode(null);
                nulledAttributeTitles.add(type.getAttribute().getTitle());
            }
        }
        return new CopyMetaClassWarningInfo(nulledAttributeTitles, badTimerDefinitions,
                "metainfo.CopyMetaClassActionHandler.timerDefinition",
                "metainfo.CopyMetaClassActionHandler.timerDefinitions");
    }

    private void updateTimerStatusConditions(ClassFqn toFqn, ClassFqn fromFqn,
            MetaClassImpl metaClass)
    {
        for (AttributeType type : getTimerTypes(metaClass.getAttributes(), metaClass))
        {
            String timerDefinitionCode =
                    ((TimerAttributeType)type.cast()).getTimerDefinitionCode();
            TimerDefinition timerDefinition =
                    metainfoService.getTimerDefinition(timerDefinitionCode);
            // The definition is changed only when the same ancestor and case checks pass as in
            // updateTimerDefinitions and its condition is a StatusTimerCondition; any other
            // condition is left as is.
            if (wasOldTypePermittedInTargetTypes(timerDefinition.getTargetTypes(), fromFqn) &&
                    toFqn.isCase() &&
                    timerDefinition.getTimerCondition() instanceof StatusTimerCondition)
            {
                updateStatusTimerCondition(timerDefinition, fromFqn, toFqn);
                metainfoService.addTimerDefinition(timerDefinition);
                metaStorageService.save(timerDefinition, "timerDefinition",
                        timerDefinition.getCode());
            }
        }
    }

    /**
     * Starts from the parent of fromFqn, not from fromFqn itself, and climbs one level per step.
     * For C with parent B and root A, it tests B, then A, and returns false once a metaclass
     * without a parent is reached.
     */
    private boolean wasOldTypePermittedInTargetTypes(Collection<ClassFqn> targetTypes,
            ClassFqn fromFqn)
    {
        MetaClass metaClass = metainfoService.getMetaClass(fromFqn);
        while (metaClass.getParent() != null)
        {
            if (targetTypes.contains(metaClass.getParent()))
                return true;
            else
                metaClass = metainfoService.getMetaClass(metaClass.getParent());
        }
        return false;
    }
}
