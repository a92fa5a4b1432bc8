/*
 * Builds the client-side EscalationScheme from a stored EscalationSchemeValue. transform copies
 * titles, description, code and state directly. It resolves each target fqn, and the common parent
 * metaclass, into DtObjects through the metainfo service, and looks up the timer definition by
 * code. Levels are converted through the mapping service, then sorted, and the last one is
 * flagged.
 */
package ru.weldalix.core.server.escalation;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;
import ru.weldalix.core.shared.escalation.ParentMetaClassCalculator;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Преобразователь схемы эскалации из метахранилища в DTO для клиента
 */
@Component
public class EscalationSchemeFromMetaStorageMapper
        extends AbstractMapper<EscalationSchemeValue, EscalationScheme>
{
    private static final Function<Collection<ClassFqn>, ClassFqn> PARENT_METACLASS_CALCULATOR = new ParentMetaClassCalculator();

    /**
     * Looks the metaclass up at apply time, so the injected services are used only after
     * injection, even though the field is initialised at construction.
     */
    private final Function<ClassFqn, DtObject> FQN_TO_DTOBJECT_CONVERTER = new Function<ClassFqn, DtObject>()
    {
        @Override
        public DtObject apply(ClassFqn input)
        {
            MetaClass metaclass = metainfoService.getMetaClass(input);
            return commonUtils.CREATE_FROM_METACLASSLITE.apply(metaclass);
        }
    };

    @Inject
    MetainfoService metainfoService;

    @Inject
    SnapshotService snapshotService;

    @Inject
    I18nUtil i18nUtil;

    @Inject
    CommonUtils commonUtils;

    /**
     * Конструктор
     */
    public EscalationSchemeFromMetaStorageMapper()
    {
        super(EscalationSchemeValue.class, EscalationScheme.class);
    }

    @Override
    public void transform(EscalationSchemeValue from, EscalationScheme to, @Nullable DtoProperties properties)
    {
        i18nUtil.copyI18nTitles(from, to);
        to.setDescription(from.getDescription());
        to.setCode(from.getCode());
        // The lazy Guava view is copied at once, so each target type is looked up only once, here.
        to.setTargetTypes(Lists
                .newArrayList(Collections2.transform(from.getTargetTypes(), FQN_TO_DTOBJECT_CONVERTER)));
        to.setTimer(metainfoService.getTimerDefinition(from.getTimerCode()));
        to.setParentMetaClass(getParentMetaClass(from.getTargetTypes()));
        to.setState(from.getState());
        to.setLevels(transformLevels(from.getLevels()));
    }

    private DtObject getParentMetaClass(List<ClassFqn> targetTypes)
    {
        // A case returned by the calculator is replaced by the fqn of its class, so the parent
        // shown is never a case.
        ClassFqn fqn = PARENT_METACLASS_CALCULATOR.apply(targetTypes);
        if (fqn.isCase())
        {
            fqn = fqn.fqnOfClass();
        }
        return FQN_TO_DTOBJECT_CONVERTER.apply(fqn);
    }

    private ArrayList<EscalationSchemeLevel> transformLevels(ArrayList<EscalationSchemeLevelValue> from)
    {
        ArrayList<EscalationSchemeLevel> levels = Lists.newArrayList();
        for (EscalationSchemeLevelValue level : from)
        {
            // Each level is converted by the mapping service. The last-level flag is set only
            // after the sort below.
            levels.add(getMappingService().transform(level, new EscalationSchemeLevel()));
        }
        int size = levels.size();
        if (size > 0)
        {
            // сортируем уровни и помечаем последний из них
            Collections.sort(levels, EscalationSchemeLevel.LEVEL_COMPARATOR);
            // With no levels nothing is marked. Otherwise only the element placed last by
            // LEVEL_COMPARATOR gets the flag: with three levels sorted into indices 0 to 2, index
            // 2 is flagged.
            levels.get(size - 1).setLastLevel(true);
        }
        return levels;
    }

}
