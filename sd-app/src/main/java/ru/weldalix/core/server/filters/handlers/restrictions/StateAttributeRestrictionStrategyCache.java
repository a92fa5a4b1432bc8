package ru.weldalix.core.server.filters.handlers.restrictions;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.server.spi.MetainfoModificationEvent;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Данный кэш для того, чтобы не пересчитывать постоянно порядок для состояний. Список состояний по всем классам
 * одного типа собирается, потом все states сортируются и формируются индексы, потом дальше обходятся все классы,
 * и по ним формируется HColumn на основе ранее высчитанных индексов
 */
@Component
public class StateAttributeRestrictionStrategyCache implements ApplicationListener<MetainfoModificationEvent>
{
    static class RestrictionStrategyCacheKey
    {

        final String attributeAlias;
        final String criteriaAlias;
        final ClassFqn fqn;

        public RestrictionStrategyCacheKey(String attributeAlias, String criteriaAlias, ClassFqn fqn)
        {
            this.attributeAlias = attributeAlias;
            this.criteriaAlias = criteriaAlias;
            this.fqn = fqn;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if (obj == null)
            {
                return false;
            }
            if (getClass() != obj.getClass())
            {
                return false;
            }
            RestrictionStrategyCacheKey other = (RestrictionStrategyCacheKey)obj;
            return Objects.equals(this.fqn, other.fqn)
                    && Objects.equals(this.attributeAlias, other.attributeAlias)
                    && Objects.equals(this.criteriaAlias, other.criteriaAlias);
        }

        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + (this.attributeAlias == null ? 0 : this.attributeAlias.hashCode());
            result = prime * result + (this.criteriaAlias == null ? 0 : this.criteriaAlias.hashCode());
            result = prime * result + (this.fqn == null ? 0 : this.fqn.hashCode());
            return result;
        }
    }

    /**
     * The whole map is swapped on metainfo change rather than cleared, so a reader holding the old
     * map keeps a consistent snapshot while new lookups start empty.
     */
    private final AtomicReference<Map<RestrictionStrategyCacheKey, String>> cache =
            new AtomicReference<Map<RestrictionStrategyCacheKey, String>>(Maps.newConcurrentMap());

    /**
     * When false, every call rebuilds the column string and nothing is stored.
     */
    @Value("${ru.weldalix.cache.l3.state-restriction-strategy.enabled}")
    private Boolean isEnabled;

    @Inject
    private MetainfoServiceBean metainfoService;

    /**
     * Формирование HQL запроса, который для всех переданных вариаций будет генерировать одинаковый порядковый код в
     * рамках выбранных типов классов. Как результат SQL строка ниже будет формировать всегда одинаковый порядок
     * у состояний, неважно из какого вариации они приходят (в рамках выбранных сущностей)
     * HQL запрос :
     * <code>
     * (case when prop.metaCaseId='866' then
     * (case when prop.state='new' then 0
     * when prop.state='wait' then 1
     * when prop.state='close' then 2 else null end)
     * when prop.metaCaseId='867' then
     * (case when prop.state='extended' then 3
     * when prop.state='new' then 0
     * when prop.state='wait' then 1 else null end) else null end)
     * </code>
     */
    public String formatHColumn(ClassFqn fqn, String attributeAlias, String criteriaAlias)
    {
        // States from all metaclasses go into one list, so a code shared by several cases appears
        // several times.
        List<State> states = Lists.newArrayList();
        Collection<MetaClass> metaClasses = metainfoService.getMetaClasses(fqn);
        for (MetaClass mc : metaClasses)
            states.addAll(mc.getWorkflow().getStates());

        // Sorting by title gives one global order; for a duplicated code the last occurrence after
        // sorting wins its index, e.g. two "new" states at positions 0 and 1 map to 1.
        Collections.sort(states, ITitled.COMPARATOR);
        // INFO: для каждого состояния индекс, по которому и сортируем
        Map<String, Integer> codeToIndex = new HashMap<String, Integer>();
        for (int i = 0; i < states.size(); i++)
            codeToIndex.put(states.get(i).getCode(), i);

        StringBuilder sb = new StringBuilder("(case ");
        for (MetaClass mc : metaClasses)
        {
            // Each case is matched by metaCaseId first, so one state code can only get an index
            // within a case that declares it; unmatched rows yield null.
            sb.append(String.format(" when %s.%s='%s' then (case ", criteriaAlias, "metaCaseId",
                    mc.getFqn().getCase()));
            for (State state : mc.getWorkflow().getStates())
            {
                // State codes are inserted into quotes as is, so a code containing a quote breaks
                // the generated expression.
                sb.append(String.format(" when %s.%s='%s' then %s", criteriaAlias, attributeAlias, state.getCode(),
                        codeToIndex.get(state.getCode())));
            }
            sb.append(" else null end) ");
        }
        // With no metaclasses the result is "(case  else null end)", which orders every row as
        // null.
        sb.append(" else null end)");

        return sb.toString();
    }

    /**
     * Метод по заданному классу и атрибуту состояния формирует HColumn
     */
    public HColumn get(ClassFqn fqn, String attributeAlias, String criteriaAlias)
    {
        RestrictionStrategyCacheKey key = new RestrictionStrategyCacheKey(attributeAlias, criteriaAlias, fqn);
        String hColumnString;
        if (!isEnabled)
        {
            hColumnString = formatHColumn(fqn, attributeAlias, criteriaAlias);
            return HHelper.getColumn(hColumnString);
        }

        // Read the map once so a concurrent reset does not split the lookup and the put across two
        // maps.
        Map<RestrictionStrategyCacheKey, String> map = cache.get();
        hColumnString = map.get(key);
        // Two threads missing at once both compute the string; the later put just overwrites an
        // equal value.
        if (hColumnString == null)
        {
            hColumnString = formatHColumn(fqn, attributeAlias, criteriaAlias);
            map.put(key, hColumnString);
        }
        return HHelper.getColumn(hColumnString);
    }

    /**
     * Если изменилось что-то в мета инфо, то сбрасываем кэш
     */
    @Override
    public void onApplicationEvent(MetainfoModificationEvent event)
    {
        // Any metainfo change drops all entries, since workflow states or case lists may have
        // changed.
        cache.set(Maps.newConcurrentMap());
    }
}
