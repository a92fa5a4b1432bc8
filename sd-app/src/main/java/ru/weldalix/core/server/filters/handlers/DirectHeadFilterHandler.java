package ru.weldalix.core.server.filters.handlers;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;

import org.hibernate.SessionFactory;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.root.RootDao;
import ru.weldalix.core.server.filters.ObjectFilterHandler;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HProperty;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.filters.DirectHeadFilter;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.AttributeFqn;

/**
 * Хендлер для {@link DirectHeadFilter}.
 */
@ObjectFilterHandler(filters = DirectHeadFilter.class)
public class DirectHeadFilterHandler extends AbstractCriteriaFilterHandler<DirectHeadFilter>
{
    @Inject
    private RootDao rootDao;
    @Inject
    private SessionFactory sessionFactory;

    @Override
    public List<HCriterion> getCriterions(HCriteria criteria)
    {
        // при фильтрации по ответственному проверяется ответственный сотрудник
        if (filter.isForResponsible())
        {
            // The join is reassigned to criteria, so every later property (parent, id, head) is
            // read from the responsible employee rather than the filtered object.
            criteria = criteria.addLeftJoin("responsibleEmployee");
        }
        // отделы первого уровня и их родительские отделы
        HCriteria firstLevelChildrenOus = criteria.addSource(Constants.OU.FQN.toString());
        HCriteria parentOus = firstLevelChildrenOus.addLeftJoin("parent");
        // сотрудник находится в отделе, руководитель которого - заданный сотрудник
        HCriterion firstLevelRestriction = HRestrictions.eq(criteria.getProperty("parent.head.id"), filter.getUuid());

        // вложенные отделы, руководитель которых совпадает с руководителем отдела первого уровня
        AttributeFqn linkParentAttrFqn = new AttributeFqn(Constants.OU.FQN, "parent");
        InNestedHelper helper = new InNestedHelper(sessionFactory, linkParentAttrFqn);
        helper.setNestedLevelRestriction(new DirectHeadNestedRestriction(firstLevelChildrenOus.getProperty("head")));
        Pair<HCriteria, HCriterion> nestedInNestedResult = helper.buildRestriction(firstLevelChildrenOus);
        HCriteria nestedOUsCriteria = nestedInNestedResult.getLeft();

        List<HCriterion> nestedRestrictions = Lists.newArrayList();
        nestedRestrictions.add(getStartConnection(firstLevelChildrenOus, parentOus));
        nestedRestrictions.add(nestedInNestedResult.getRight());

        // Nested branch: the object's parent must be one of the nested departments, and the
        // first-level department's head must be the object itself.
        HCriterion eqNestedGroup = HRestrictions.eqProperty(criteria.getProperty("parent"), nestedOUsCriteria.getProperty("id"));
        HCriterion nestedResultRestriction = HRestrictions.and(eqNestedGroup,
                HRestrictions.eqProperty(firstLevelChildrenOus.getProperty("head"), criteria.getProperty("id")));

        // All entries are combined by the caller; the nested-chain restriction is always required,
        // and the object must match either the direct-head condition or the nested condition.
        List<HCriterion> result = Lists.newArrayList();
        // исключаем самого заданного сотрудника, если он не является руководителем корня
        if (!isRootHead())
        {
            result.add(HRestrictions.not(HRestrictions.eq(criteria.getProperty("id"), filter.getUuid())));
        }
        result.add(HRestrictions.and(nestedRestrictions));
        result.add(HRestrictions.or(
                firstLevelRestriction,
                nestedResultRestriction));
        return result;
    }

    /**
     * Формирует условие связи отделов первого уровня с заданным руководителем.
     * Руководитель родительского отдела должен быть заданным сотрудником; если заданный сотрудник -
     * руководитель корня, то подходят и отделы без родителя.
     * 
     * @param firstLevelChildrenOus критерий отделов первого уровня.
     * @param parentOus критерий родительских отделов.
     * @return условие на проверку подчиненности.
     */
    private HCriterion getStartConnection(HCriteria firstLevelChildrenOus, HCriteria parentOus)
    {
        HCriterion headRestriction = HRestrictions.eq(parentOus.getProperty("head.id"), filter.getUuid());
        // отдел верхнего уровня (без родителя)
        HCriterion rootParentRestriction = HRestrictions.isNull(firstLevelChildrenOus.getProperty("parent"));
        // если заданный сотрудник является руководителем корня
        if (isRootHead())
        {
            // Departments with a null parent match only for the root head, because the root has no
            // department whose head field could equal his UUID.
            return HRestrictions.or(headRestriction, rootParentRestriction);
        }
        return headRestriction;
    }
    
    /**
     * Queries the root on every call; getCriterions can call it twice per build. A root without a
     * head yields false.
     */
    private boolean isRootHead()
    {
        Employee rootHead = rootDao.getCoreRoot().getHead();
        if (rootHead == null)
        {
            return false;
        }
        return ObjectUtils.equals(rootHead.getUUID(), filter.getUuid());
    }

    /**
     * Условие на уровень вложенности: руководитель отдела совпадает с руководителем отдела первого уровня.
     */
    private static class DirectHeadNestedRestriction implements Function<HCriteria, HCriterion>
    {
        private final HProperty firstLevelHeadProperty;

        /**
         * Инициализирует условие для проверки, что руководитель заданный.
         */
        public DirectHeadNestedRestriction(HProperty firstLevelHeadProperty)
        {
            this.firstLevelHeadProperty = firstLevelHeadProperty;
        }

        @Override
        public HCriterion apply(HCriteria input)
        {
            // Keeps descending only through departments headed by the same person as the
            // first-level department, so a chain of one head's departments counts as a single
            // level.
            return HRestrictions.eqProperty(input.getProperty("head"), firstLevelHeadProperty);
        }
    }
}
