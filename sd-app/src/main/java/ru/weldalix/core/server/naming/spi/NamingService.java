/*
 * Routes naming calls to the engine registered for an object's metaclass, falling back to parent
 * metaclasses, and keeps per-metaclass ID generators in step across the cluster. init indexes the
 * INamingEngine beans by metaclass. bindToCluster registers handlers that record sequence events
 * in the shared cluster state and push values from other nodes into each generator from
 * listMetaClassGenerators. The reset and delete methods clear a class's sequence in those same
 * generators, and the delete method also removes the class's stored sequence.
 */
package ru.weldalix.core.server.naming.spi;

import com.google.common.base.Predicates;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.jgroups.Address;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.stereotype.Service;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.FunctionUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.cluster.synchronization.ClusterEventHelper;
import ru.weldalix.core.server.cluster.synchronization.ClusteredService;
import ru.weldalix.core.server.cluster.synchronization.events.ClusterEventHandler;
import ru.weldalix.core.server.cluster.synchronization.events.NumberGeneratorAcquireEvent;
import ru.weldalix.core.server.cluster.synchronization.events.NumberGeneratorReturnEvent;
import ru.weldalix.core.server.cluster.synchronization.events.ReloadOnNodeBackEvent;
import ru.weldalix.core.server.naming.INamingEngine;
import ru.weldalix.core.server.naming.INamingService;
import ru.weldalix.core.server.naming.INamingUnit;
import ru.weldalix.core.server.naming.MetaClassSequenceExtractor;
import ru.weldalix.core.server.naming.PeriodicalIDGenerator;
import ru.weldalix.core.server.naming.spi.units.GeneratorDependentUnit;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.NamingInfo;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Дефолтный сервис нумерации и проверки нумерации в кластере
 */
@Service
public class NamingService implements INamingService, ClusteredService
{
    private static final Logger LOG = LoggerFactory.getLogger(NamingService.class);
    /**
     * Holds one engine per metaclass FQN. If two engines report the same FQN, the one put later
     * replaces the earlier one.
     */
    Map<ClassFqn, INamingEngine> classToEngines = new HashMap<>();

    @Inject
    MetainfoService metainfoService;
    @Inject
    ListableBeanFactory beanFactory;
    @Inject
    SpringContext springContext;

    @Override
    public void bindToCluster(final ClusterEventHelper bus)
    {
        // When a node rejoins, its state is refreshed first and then each generator reloads the
        // cluster's sequences and returned IDs. Errors are only logged so that the handler does
        // not throw.
        bus.registerEventHandler(ReloadOnNodeBackEvent.class, new ClusterEventHandler<ReloadOnNodeBackEvent>()
        {
            @Override
            public void handleEvent(ReloadOnNodeBackEvent event, Address eventSource, boolean selfEvent)
            {
                try
                {
                    bus.updateNodeState();
                    for (PeriodicalIDGenerator generator : listMetaClassGenerators())
                    {
                        generator.reloadSequencesAndReturnedIds(bus.getClusterState().getClusteredSequences(),
                                bus.getClusterState().getClusteredReturnedSequences());
                    }
                }
                catch (Exception e)
                {
                    LOG.error("Error processing ReloadOnNodeBackEvent", e);
                }
            }
        });
        bus.registerEventHandler(NumberGeneratorAcquireEvent.class,
                new ClusterEventHandler<NumberGeneratorAcquireEvent>()
                {
                    @Override
                    public void handleEvent(NumberGeneratorAcquireEvent event, Address eventSource, boolean selfEvent)
                    {
                        // The value is recorded even for this node's own events, so the cluster
                        // state includes local acquisitions. Local generators already hold that
                        // value, so only events from other nodes are applied to them.
                        bus.getClusterState().storeSequenceValue(event.getKey(), event.getValue());
                        if (selfEvent)
                        {
                            return;
                        }
                        for (PeriodicalIDGenerator generator : listMetaClassGenerators())
                        {
                            generator.updateSequence(event.getKey(), event.getValue());
                        }
                    }
                });
        bus.registerEventHandler(NumberGeneratorReturnEvent.class,
                new ClusterEventHandler<NumberGeneratorReturnEvent>()
                {
                    @Override
                    public void handleEvent(NumberGeneratorReturnEvent event, Address eventSource, boolean selfEvent)
                    {
                        // Handles returned IDs the same way: always recorded in the cluster state,
                        // and pushed into the local generators only when they come from another
                        // node.
                        bus.getClusterState().storeReturnedValue(event.getKey(), event.getValue());
                        if (selfEvent)
                        {
                            return;
                        }
                        for (PeriodicalIDGenerator generator : listMetaClassGenerators())
                        {
                            generator.updateReturned(event.getKey(), event.getValue());
                        }
                    }
                });
    }

    @Override
    public boolean checkRule(Attribute attr, String rule)
    {
        // The engine is chosen by the metaclass that declares the attribute.
        INamingEngine engine = getEngine(attr.getMetaClass().getFqn());
        return engine.checkRule(attr, rule);
    }

    @Override
    public boolean checkRule(ClassFqn fqn, String attrTypeCode, String rule)
    {
        INamingEngine engine = getEngine(fqn);
        return engine.checkRule(attrTypeCode, rule);
    }

    public void deleteNumericNamingRules(ClassFqn classFqn)
    {
        for (PeriodicalIDGenerator generator : listMetaClassGenerators())
        {
            // For each generator, the in-memory sequence is cleared before the stored sequence is
            // deleted.
            resetIDGenerator(generator, classFqn);
            deleteSequence(generator, classFqn);
        }
    }

    public void deleteSequence(PeriodicalIDGenerator generator, ClassFqn classFqn)
    {
        // The cast holds for generators from listMetaClassGenerators, which keeps only those whose
        // extractor is a MetaClassSequenceExtractor. Any other generator passed in raises
        // ClassCastException.
        MetaClassSequenceExtractor sequenceExtractor = (MetaClassSequenceExtractor) generator.getSequenceExtractor();
        sequenceExtractor.deleteSequence(classFqn);
    }

    @Override
    public <T> T generate(IHasMetaInfo object, Attribute attr)
    {
        // The engine is chosen by the object's own class, and its string result is then converted
        // to the attribute's type.
        INamingEngine engine = getEngine(metainfoService.getClassFqn(object));
        String strValue = engine.generate(object, attr);
        return cast(strValue, attr);
    }

    @Override
    public NamingInfo getInfo(ClassFqn fqn, String attrTypeCode)
    {
        return getEngine(fqn).getInfo(attrTypeCode);
    }

    @Override
    public INamingUnit getUnit(ClassFqn fqn, String tamplate)
    {
        INamingEngine engine = getEngine(fqn);
        return engine.getUnit(tamplate);
    }

    /**
     * Инициализация
     */
    @PostConstruct
    public void init()
    {
        // The map is keyed by bean name. Only each engine's getMetaClass value is used for the
        // index.
        Map<String, INamingEngine> engines = this.beanFactory.getBeansOfType(INamingEngine.class);
        for (INamingEngine engine : engines.values())
        {
            this.classToEngines.put(engine.getMetaClass(), engine);
        }
    }

    /**
     * The list is rebuilt from the beans on each call. It keeps the INamingUnit beans that are
     * GeneratorDependentUnit, takes their ID generators, keeps the PeriodicalIDGenerator ones, and
     * keeps only those whose sequence extractor is a MetaClassSequenceExtractor.
     */
    public Collection<PeriodicalIDGenerator> listMetaClassGenerators()
    {
        //@formatter:off
        return FunctionalIterables.make(springContext.getBeans(INamingUnit.class).values())
                .filter(Predicates.instanceOf(GeneratorDependentUnit.class))
                .transform(FunctionUtils.newType(GeneratorDependentUnit.class))
                .transform(GeneratorDependentUnit.toIdGenerator)
                .filter(Predicates.instanceOf(PeriodicalIDGenerator.class))
                .transform(FunctionUtils.newType(PeriodicalIDGenerator.class))
                .filter(Predicates.compose(Predicates.instanceOf(MetaClassSequenceExtractor.class), PeriodicalIDGenerator.toSequenceExtractor))
                .toList();
        //@formatter:on
    }

    public void resetIDGenerator(PeriodicalIDGenerator generator, ClassFqn classFqn)
    {
        MetaClassSequenceExtractor sequenceExtractor = (MetaClassSequenceExtractor) generator.getSequenceExtractor();
        // Only the sequence for this class's ID is cleared. Other classes sharing the generator
        // keep their counters.
        generator.clearSequence(sequenceExtractor.getSequenceId(classFqn));
    }

    @Override
    public void resetNumericNamingRules(ClassFqn classFqn)
    {
        for (PeriodicalIDGenerator generator : listMetaClassGenerators())
        {
            resetIDGenerator(generator, classFqn);
        }
    }

    @Override
    public boolean useRule4Attribute(Attribute attr)
    {
        // The title and number of ServiceCall classes always use a generation rule, whatever the
        // attribute's own flag says.
        if (Constants.ServiceCall.FQN.isSomeClass(attr.getMetaClass().getFqn())
                && ("title".equals(attr.getCode()) || "number".equals(attr.getCode())))
        {
            return true;
        }
        // A null flag counts as false.
        return Boolean.TRUE.equals(attr.isUseGenerationRule());
    }

    /**
     * Преобразовать к требуемому типу сгенерированное значение
     *
     * @param value
     *            - строковое значение
     * @param attr
     *            - атрибут, для которого необходимо сгенерировать значение
     * @return преобразованное значение
     */
    @SuppressWarnings("unchecked")
    protected <T> T cast(String value, Attribute attr)
    {
        // string and uuid values are returned unchanged. integer values go through Long.valueOf,
        // which throws NumberFormatException on text like "A-1". Any other type raises
        // FxException. The unchecked cast means a caller expecting the wrong T gets
        // ClassCastException at its own site.
        String code = attr.getType().getCode();
        if ("string".equals(code) || "uuid".equals(code))
        {
            return (T) value;
        }
        else if ("integer".equals(code))
        {
            return (T) Long.valueOf(value);
        }
        else
        {
            throw new FxException(
                    "Unsupported attribute type " + code + " for attribute " + attr.getTitle());
        }
    }

    private INamingEngine getEngine(ClassFqn fqn)
    {
        // The starting FQN is kept so the error can name the class that was asked for.
        ClassFqn orign = fqn;
        while (null != fqn)
        {
            INamingEngine engine = this.classToEngines.get(fqn);
            if (null != engine)
            {
                return engine;
            }
            // Climbs one level up. For example, a class without an engine whose parent has one
            // gets the parent's engine. The loop stops when getParent returns null, and then the
            // exception below is thrown.
            fqn = this.metainfoService.getMetaClass(fqn).getParent();
        }
        throw new FxException("Can't determine engine for " + orign);
    }
}
