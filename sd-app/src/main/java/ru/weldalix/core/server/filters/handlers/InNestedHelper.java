package ru.weldalix.core.server.filters.handlers;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import org.hibernate.SessionFactory;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HOrder;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.server.hquery.impl.AliasGenerator;
import ru.weldalix.metainfo.shared.AttributeFqn;

/**
 * Вспомогательный класс для помощи в обработке вложенных inNested связей
 */
public class InNestedHelper
{
    /**
     * Класс-генератор алиасов для реализации in nested фильтров. Формат: initAlias_lz, где z - номер уровня
     */
    private static class InNestedAliasGenerator extends AliasGenerator
    {
        private int levelCounter = 0;

        private final String initAlias;

        public InNestedAliasGenerator(String initAlias)
        {
            this.initAlias = initAlias;
        }

        @Override
        public String nextAlias()
        {
            // The counter starts at 0 and only grows, so aliases run initAlias_l0, initAlias_l1,
            // and so on in the order the levels are added.
            return initAlias + "_l" + (levelCounter++);
        }

    }

    protected final AttributeFqn nestedAttrFqn;

    protected final SessionFactory sessionFactory;

    /** Дополнительное ограничение для каждого уровня nestedAttrFqn-связей (может отсутствовать) */
    private Function<HCriteria, HCriterion> nestedLevelRestriction;

    /**
     * Конструктор
     * @param sessionFactory - сессионная фабрика
     * @param nestedAttrFqn - атрибут с помощью которого осуществляется вложение
     */
    public InNestedHelper(SessionFactory sessionFactory, AttributeFqn nestedAttrFqn)
    {
        this.sessionFactory = sessionFactory;
        this.nestedAttrFqn = nestedAttrFqn;
    }

    /**
     * Метод проходящий по вложенным связанным (дочерним, т.к. родительские всегда <=1) элементам nestedAttrFqn, начиная
     * с уровня 0 (сам originalCriteria), и строящий для каждого уровня алиасы <b>initAlias_lz</b>
     *
     * @param originalCriteria - оригинальный критерий с которого начинать строить связи при вложении исходной аттрибут
     * @return - возвращает Pair с первым элементом - критерий, до которого были продвинуты вложения. Для каждого
     *         уровня вложения характерен формат алиаса: <b>initAlias_lz</b>, где z - номер уровня (начиная с 0).
     *         Второй элемент пары - набор условий, описывающий необходимые связи между уровнями для правильного
     *         нахождения dto в алгоритмах расположенных выше
     */
    public Pair<HCriteria, HCriterion> buildRestriction(HCriteria originalCriteria)
    {
        // Each probe here runs a query in the current session, so the whole depth is known before
        // any level is added to the criteria.
        int maxDepth = getMaxNestingDepth(originalCriteria);
        AliasGenerator oldAliasGenerator = originalCriteria.getAliasCounter();
        InNestedAliasGenerator nestedAliasGenerator = new InNestedAliasGenerator(originalCriteria.getAlias());
        // The nested generator is swapped in only for the loop, so that the sources added there
        // get the initAlias_lz names.
        originalCriteria.setAliasGenerator(nestedAliasGenerator);
        List<HCriterion> nestedLevelConnections = Lists.newArrayList();
        List<HCriterion> nestedLevelCriterions = Lists.newArrayList();
        HCriteria parentCriteria = originalCriteria;
        for (int i = 0; i < maxDepth; i++)
        {
            // Each pass adds one more source of the nested class. With a depth of 3 this builds
            // levels l0, l1 and l2, and the last one is returned as the first element of the pair.
            HCriteria childrenCriteria = parentCriteria.addSource(nestedAttrFqn.getClassFqn().fqnOfClass().toString());
            // A level matches either through the nested attribute pointing at the previous level
            // or by equal ids. This lets an element count as its own level when the chain is
            // shorter than maxDepth.
            nestedLevelConnections.add(HRestrictions.or(
                HRestrictions.eqProperty(childrenCriteria.getProperty(nestedAttrFqn.getCode()),
                    parentCriteria.getProperty("id")),
                buildFirstLevelEqCriterion(childrenCriteria, parentCriteria)));
            parentCriteria = childrenCriteria;
            // The per-level restriction is optional. When it is null, the list stays empty and is
            // still joined by AND.
            if (nestedLevelRestriction != null)
                nestedLevelCriterions.add(nestedLevelRestriction.apply(parentCriteria));
        }
        // The original generator is restored, so sources added to the criteria later are named the
        // usual way.
        originalCriteria.setAliasGenerator(oldAliasGenerator);
        return Pair.create(parentCriteria,
            HRestrictions.and(HRestrictions.and(nestedLevelConnections), HRestrictions.and(nestedLevelCriterions)));
    }

    public InNestedHelper setNestedLevelRestriction(Function<HCriteria, HCriterion> nestedLevelRestriction)
    {
        this.nestedLevelRestriction = nestedLevelRestriction;
        return this;
    }

    /**
     * @param subCriteria
     * @param originalCriteria
     * @return равенство идентификаторов элементов двух критериев
     * */
    protected HCriterion buildFirstLevelEqCriterion(HCriteria subCriteria, HCriteria originalCriteria)
    {
        return HRestrictions.eqProperty(subCriteria.getProperty("id"), originalCriteria.getProperty("id"));
    }

    /**
     * This builds a copy of the query that walks depth steps along the nested attribute through
     * left joins. It asks for at most one id in ascending order.
     */
    protected HCriteria buildNestingDtoCriteria(HCriteria originalCriteria, int depth)
    {
        HCriteria parentCriteria = getParentCriteria(originalCriteria);
        parentCriteria.addColumn(parentCriteria.getProperty("id"));
        parentCriteria.setMaxResults(1);
        parentCriteria.addOrder(HOrder.asc(parentCriteria.getProperty("id")));
        for (int j = 0; j < depth; j++)
        {
            HCriteria nextParentCriteria = parentCriteria.addLeftJoin(nestedAttrFqn.getCode());
            // Each step must reach a different element than the one before it, so a reference from
            // an element to itself does not count as another level.
            parentCriteria.add(HRestrictions.not(
                HRestrictions.eqProperty(nextParentCriteria.getProperty("id"), parentCriteria.getProperty("id"))));
            parentCriteria = nextParentCriteria;
        }
        parentCriteria.add(buildSingleLevelParentCriterion(parentCriteria, originalCriteria));

        return parentCriteria;
    }

    /**
     * @param subCriteria 
     * @param originalCriteria
     * @return критерий для связи между уровнями по аттрибуту 
     */
    protected HCriterion buildSingleLevelParentCriterion(HCriteria subCriteria, HCriteria originalCriteria)
    {
        return HRestrictions.eqProperty(subCriteria.getProperty("id"), originalCriteria.getProperty("id"));
    }

    /**
     * @param originalCriteria - оригинальный запрос
     * @return - максимальная глубина вложения атрибута, нужно учитывать циклическую зависимость (parent.parent.parent ... = null)
     */
    protected int getMaxNestingDepth(HCriteria originalCriteria)
    {
        int maxDepth = 0;
        boolean empty = false;
        Set<Long> cycleDetection = Sets.newHashSet();
        do
        {
            maxDepth++;
            Long parentUuid = (Long) buildNestingDtoCriteria(originalCriteria, maxDepth).createQuery(
                sessionFactory.getCurrentSession()).uniqueResult();
            if (parentUuid == null)
                empty = true;
            else
            {
                // A repeated id means the chain has looped, so the search ends instead of running
                // forever.
                empty = false;
                empty = cycleDetection.contains(parentUuid);
                cycleDetection.add(parentUuid);
            }
        }
        while (!empty);
        return maxDepth;
    }

    protected HCriteria getParentCriteria(HCriteria originalCriteria)
    {
        // The copy keeps the added source out of the caller's criteria.
        return originalCriteria.createCopy().addSource(nestedAttrFqn.getClassFqn().fqnOfClass().toString());
    }
}
