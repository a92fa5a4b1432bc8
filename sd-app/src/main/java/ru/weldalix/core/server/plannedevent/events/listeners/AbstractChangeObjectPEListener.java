package ru.weldalix.core.server.plannedevent.events.listeners;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;

import ru.weldalix.bcp.server.events.AbstractProcessEvent;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.ICoreBO;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItemDao;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItemImpl;
import ru.weldalix.core.server.escalation.EscalationSchemeValue;
import ru.weldalix.core.server.escalation.bcp.EscalationSchemeSelectionService;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.plannedevent.PlannedEventDao;
import ru.weldalix.core.server.timer.TimerUtils;
import ru.weldalix.core.server.util.log.ChangeRecord;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Абстрактный класс для обработки добавления/изменения объекта: обновляет плановые события объекта
 * и пересчитывает эскалации, которые зависят от изменённых атрибутов.
 *
 * @param <T> тип обрабатываемого события
 */
public abstract class AbstractChangeObjectPEListener<T extends AbstractProcessEvent>
        implements ApplicationListener<T>
{
    /**
     * The logger is keyed to AddObjectPEListener, so messages from every subclass, including the
     * edit listener, appear under that name.
     */
    private static final Logger LOG = LoggerFactory.getLogger(AddObjectPEListener.class);

    @Inject
    SpringContext springContext;
    @Inject
    DaoFactory daoFactory;
    @Inject
    TimerUtils timerUtils;
    @Inject
    MetainfoService metainfoService;
    
    private PlannedEventDao plannedEventDao;
    private EscalationSchemeSelectionService escalationSchemeSelectionService;

    /**
     * Collects the service-time attribute code named by each backTimer attribute's timer
     * definition; duplicates collapse in the set.
     */
    public Set<String> getServiceTimeAttributes(IHasMetaInfo object)
    {
        Collection<Attribute> allAttributes = metainfoService.getMetaClass(object).getAttributes();
        Set<String> attributes = Sets.newHashSet();
        for (Attribute attribute : allAttributes)
        {
            if ("backTimer".equals(attribute.getType().getCode()))
            {
                TimerDefinition timerDefinition = timerUtils.getTimerDefinition(attribute.getType());
                attributes.add(timerDefinition.getServiceTimeAttribute());
            }
        }
        return attributes;
    }

    @Override
    public void onApplicationEvent(final T event)
    {
        // Beans are looked up lazily from the context on the first event rather than injected, and
        // are cached in fields afterwards.
        ensureInitialized();
        final Collection<ChangeRecord> changeRecords = event.getContext().getChangeLog().getRecords(false);
        final Object source = event.getSource();
        // A failure while updating planned events is only logged, so escalation handling below
        // still runs for the same change.
        try
        {
            if(source instanceof IUUIDIdentifiable)
            {
                TransactionRunner.run(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        plannedEventDao.changeObjectActions(changeRecords, (IUUIDIdentifiable)source);
                    }
                });
            }
        }
        catch(Exception e)
        {
            LOG.error("Error: ", e);
        }
        // A full reselect of the escalation scheme takes precedence and returns early, so
        // per-timer recalculation is skipped when both would apply.
        if(escalationDependsOnObjectChanges(changeRecords, event))
        {
            // The source is cast to ICoreBO without a type check, unlike the IUUIDIdentifiable
            // check above.
            escalationSchemeSelectionService.reselect((ICoreBO)source);
            return;
        }
        Set<String> escDependsOnTimersChanges = escalationDependsOnTimersChanges(changeRecords, event);
        if(!escDependsOnTimersChanges.isEmpty())
            escalationSchemeSelectionService.recalcEscalationEvents((ICoreBO)source, escDependsOnTimersChanges);
    }

    /**
     * Проверка изменялись ли атрибуты
     *
     * @param changeRecords Изменения в атрибутах
     * @param attributes коды проверяемых атрибутов
     * @return <True>, если атрибуты были изменены <False> во всех других случаях
     */
    private boolean attributesWasChanged(Collection<ChangeRecord> changeRecords, Set<String> attributes)
    {
        // True as soon as any change record touches one of the given codes; an empty record list
        // gives false.
        for (ChangeRecord change : changeRecords)
        {
            if(attributes.contains(change.getAttribute().getCode()))
                return true;
        }
        return false;
    }

    private void ensureInitialized()
    {
        if(null == plannedEventDao)
        {
            plannedEventDao = springContext.getBean(PlannedEventDao.class);
        }
        if(null == escalationSchemeSelectionService)
            escalationSchemeSelectionService = springContext.getBean(EscalationSchemeSelectionService.class);
    }

    /**
     * Проверяет, зависят ли эскалации от изменённых данных в объекте
     *
     * @param changeRecords список изменений, которые произошли с объектом
     * @param event событие добавления/изменения объекта
     * @return <True>, если зависят, <False> во всех других случаях
     */
    private boolean escalationDependsOnObjectChanges(Collection<ChangeRecord> changeRecords, T event)
    {
        // With no escalation value maps for the class, object changes cannot affect scheme
        // selection, so the service-time check is not reached.
        Set<String> escalationVMapSourceAttrs = getEscalationValueMapSourceAttributes(event.getContext().getObjectFqn());
        if(escalationVMapSourceAttrs.isEmpty())
            return false;
        if(attributesWasChanged(changeRecords, escalationVMapSourceAttrs))
            return true;
        // A change to a service-time attribute used by a back timer also triggers a reselect.
        return attributesWasChanged(changeRecords, getServiceTimeAttributes(event.getSource()));
    }

    /**
     * Получает коды тех эскалаций, которые нужно пересчитать, если изменились атрибуты-таймеры объекта
     *
     * @param changeRecords список изменений, которые произошли с объектом
     * @param event событие добавления/изменения объекта
     * @return множество кодов эскалаций для перерасчета
     */
    private Set<String> escalationDependsOnTimersChanges(Collection<ChangeRecord> changeRecords, T event)
    {
        // The same value-map guard as the reselect check applies here, so timer recalculation is
        // skipped when no escalation value maps exist.
        Set<String> escalationVMapSourceAttrs = getEscalationValueMapSourceAttributes(event.getContext().getObjectFqn());
        if(escalationVMapSourceAttrs.isEmpty())
            return Collections.emptySet();

        return getSchemesToRecalc(changeRecords, getAttrsWithTimersUsedByEscalations(event));
    }

    /**
     * Получает мультимапу, где ключи - коды атрибутов-таймеров, а значения - коды эскалационных схем, использующих
     * таймеры этих атрибутов
     *
     * @param event событие добавления/изменения объекта
     * @return мультимапу с атрибутами-таймерами и их эскалационными схемами
     */
    private HashMultimap<String, String> getAttrsWithTimersUsedByEscalations(T event)
    {
        HashMultimap<String, String> attributes = HashMultimap.create();
        ICoreBO object = (ICoreBO)event.getSource();
        MetaClass metaClass = metainfoService.getMetaClass(object.getMetaClass());
        //Получаем список эскалационных схем, которые используются объектом
        Collection<EscalationSchemeValue> escalationSchemes = escalationSchemeSelectionService.getEscalationSchemes(
                metaClass,
                object);
        //Получаем мультимапу, ключ которой - код таймеров, используемых эскалациями, а значения - коды эскалаций
        HashMultimap<String, String> timerCodes = HashMultimap.create();
        // Several schemes can share one timer, so the multimap keeps every scheme code per timer
        // code.
        for(EscalationSchemeValue scheme : escalationSchemes)
            timerCodes.put(scheme.getTimerCode(), scheme.getCode());
        //Получаем все атрибуты-таймеры объекта
        List<Attribute> timerAttrs = getBackTimerAttrs(metaClass);
        //Заполняем мультимапу, где ключ - код атрибута-таймера, значения - коды схем, которые используют его таймер
        for(Attribute attr : timerAttrs)
        {
            TimerDefinition timerDefinition = timerUtils.getTimerDefinition(attr);
            // Only back timers whose timer is used by some scheme of this object are kept; for
            // example, attributes A and B on timer T used by schemes S1 and S2 give A→{S1,S2} and
            // B→{S1,S2}.
            if(timerCodes.containsKey(timerDefinition.getCode()))
                attributes.putAll(attr.getCode(), timerCodes.get(timerDefinition.getCode()));
        }
        return attributes;
    }

    /**
     * Получает список атрибутов-таймеров
     *
     * @param metaClass метакласс объекта, атрибуты которого проверяются
     * @return список атрибутов-таймеров
     */
    private List<Attribute> getBackTimerAttrs(MetaClass metaClass)
    {
        List<Attribute> backTimerAttrs = Lists.newArrayList();
        for(Attribute attribute : metaClass.getAttributes())
        {
            if("backTimer".equals(attribute.getType().getCode()))
                backTimerAttrs.add(attribute);
        }
        return backTimerAttrs;
    }

    /**
     * Возвращает множество исходных атрибутов ТСУ для всех сопоставлений эскалаций, найденных для указанного
     * метакласса, а если их нет и метакласс является типом - для его класса.
     */
    private Set<String> getEscalationValueMapSourceAttributes(ClassFqn fqn)
    {
        Set<String> result = Sets.newHashSet();
        Collection<ValueMapCatalogItemImpl> valueMaps = ((ValueMapCatalogItemDao)daoFactory.get(
                Constants.ValueMapCatalogItem.FQN)).getByLinkedClassTypeRemoved(fqn, "esc", null);
        // The class-level lookup is a fallback used only when the case itself has no value maps;
        // maps from both levels are never merged.
        if(valueMaps.isEmpty() && fqn.isCase())
        {
            valueMaps = ((ValueMapCatalogItemDao)daoFactory.get(Constants.ValueMapCatalogItem.FQN)).getByLinkedClassTypeRemoved(fqn.fqnOfClass(), "esc", null);
        }
        for(ValueMapCatalogItemImpl valueMap : valueMaps)
            result.addAll(valueMap.getSourceAttrs());
        return result;
    }

    /**
     * Получает множество кодов эскалаций для пересчета
     *
     * @param changeRecords список изменений, которые произошли с объектом
     * @param attributes мультимапу, ключи которой коды атрибутов-таймеров, а значения - коды эскалаций, которые
     * используют их таймеры
     * @return множество кодов эскалаций для пересчета
     */
    private Set<String> getSchemesToRecalc(Collection<ChangeRecord> changeRecords,
            HashMultimap<String, String> attributes)
    {
        Set<String> schemes = Sets.newHashSet();
        for(ChangeRecord change : changeRecords)
        {
            // Each changed timer attribute contributes all schemes mapped to it, and the set
            // removes repeats across records.
            if(attributes.containsKey(change.getAttribute().getCode()))
                schemes.addAll(attributes.get(change.getAttribute().getCode()));
        }
        return schemes;
    }
}
