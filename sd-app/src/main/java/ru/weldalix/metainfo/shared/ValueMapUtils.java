package ru.weldalix.metainfo.shared;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;

import java.util.Collection;
import java.util.Set;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.Constants.AbstractBO;
import ru.weldalix.core.shared.Constants.Agreement;
import ru.weldalix.core.shared.Constants.Employee;
import ru.weldalix.core.shared.Constants.OU;
import ru.weldalix.core.shared.Constants.ServiceCall;
import ru.weldalix.core.shared.Constants.SlmService;
import ru.weldalix.core.shared.Constants.Team;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Вспомогательные методы для таблиц соответствий значений.
 */
@Component
public class ValueMapUtils
{
    /**
     * Null-tolerant: a null element yields false instead of throwing, so collections with null
     * entries can be filtered.
     */
    public static final Predicate<DtObject> IS_CLASS = new Predicate<DtObject>()
    {
        @Override
        public boolean apply(DtObject input)
        {
            return null == input ? false : input.getMetaClass().isClass();
        }
    };

    /**
     * Per-class allow-list of hardcoded attribute codes that can be value-map targets; looked up
     * by the class where the attribute is declared.
     */
    static final Multimap<ClassFqn, String> ENABLED_TARGET_ATTRS = ImmutableMultimap.<ClassFqn, String> builder()
            .put(AbstractBO.FQN, "title")
            .putAll(ServiceCall.FQN,
                    "impact", "categories", "closedBy", "solvedBy", "codeOfClosing", "resolutionTime", "description",
                    "priority",
                    "urgency", "timeZone")
            .putAll(Team.FQN, "headOU", "leader", "recipientAgreements")
            .putAll(OU.FQN, "head", "recipientAgreements")
            .putAll(Agreement.FQN, "supportHours", "serviceHours", "endDate", "description", "supplier")
            .putAll(Employee.FQN, "email", "dateOfBirth", "post", "firstName", "teams", "privateCode",
                    "internalPhoneNumber", "cityPhoneNumber",
                    "homePhoneNumber", "mobilePhoneNumber", "middleName", "recipientAgreements", "lastName")
            .putAll(SlmService.FQN, "responsible", "description", "agreements")
            .build();

    /**
     * Deny-list checked against the attribute's own class, so title stays excluded for Employee
     * and ServiceCall even though AbstractBO allows it.
     */
    static final Multimap<ClassFqn, String> DISABLED_TARGET_ATTRS = ImmutableMultimap.<ClassFqn, String> builder()
            .putAll(Employee.FQN, "title")
            .putAll(ServiceCall.FQN, "title")
            .build();

    static final Set<String> TARGET_TYPES = Constants.SUITABLE_AS_VALUEMAP_TARGET_TYPES;
    static final Set<String> SOURCE_TYPES = ImmutableSet.<String> builder()
            .add("metaClass", "bool", "integer", "state", "caseList")
            .addAll(Constants.ENTITY_TYPES_VMAP)
            .build();

    /**
     * Возвращает список классов, ссылки на которые использует данный источник
     *
     * @param item - значение перечисления
     * @return Список классов
     */
    public Collection<DtObject> getLinkedClasses(DtObject item)
    {
        // A missing linkedClasses property is treated as no links and returns a fresh mutable
        // empty list.
        Collection<DtObject> targetTypes = item.getProperty("linkedClasses");
        if(null == targetTypes)
            return Lists.newArrayList();
        // If any entry is a class, only classes are returned; otherwise the full list of types is
        // returned. The filtered result is a live view, not a copy.
        Collection<DtObject> targetClass = Collections2.filter(targetTypes, IS_CLASS);
        if(!targetClass.isEmpty())
            return targetClass;
        return targetTypes;
    }

    /**
     * Проверяет, подходит ли данный атрибут в качестве источника
     *
     * @param attribute - атрибут
     * @return true или false в зависимости от того, подходит атрибут или нет
     */
    public boolean isSuitableAsSource(Attribute attribute)
    {
        return SOURCE_TYPES.contains(attribute.getType().getCode());
    }

    /**
     * Проверяет, подходит ли данный атрибут в качестве расчетного
     *
     * @param attribute - атрибут
     * @return true или false в зависимости от того, подходит атрибут или нет
     */
    public boolean isSuitableAsTarget(Attribute attribute)
    {
        AttributeType type = attribute.getType();
        // Computable, composite and unsupported-type attributes are rejected before the allow/deny
        // lists are consulted.
        if (attribute.isComputable() || attribute.isComposite() || !TARGET_TYPES.contains(type.getCode()))
            return false;
        return isSuitableAsDeterminable(attribute);
    }

    /**
     * Проверяет, подходит ли данный атрибут в качестве расчетного, без проверки на составной атрибут
     *
     * @param attribute - атрибут
     * @return true или false в зависимости от того, подходит атрибут или нет
     */
    public boolean isSuitableAsTargetOnAttrForm(Attribute attribute)
    {
        AttributeType type = attribute.getType();
        // Same as isSuitableAsTarget, but a composite attribute can still pass.
        if (attribute.isComputable() || !TARGET_TYPES.contains(type.getCode()))
            return false;
        return isSuitableAsDeterminable(attribute);
    }

    /**
     * Проверка на доступность атрибута в качестве расчётного.
     * 1. Если атрибут имеет тип ObjectAttributeType и является агрегирующим, то возвращаем false.
     * 2. Если атрибут hardcoded, то он должен быть в списке разрешенных атрибутов класса,
     * в котором объявлен, и не должен быть в списке запрещенных атрибутов класса своего метакласса.
     * 3. Иначе подходит любой атрибут, кроме parent.
     * @param attribute - атрибут
     * @return true, если атрибут может быть расчётным
     */
    private boolean isSuitableAsDeterminable(Attribute attribute)
    {
        AttributeType type = attribute.getType();
        // Aggregating object attributes can never be targets, even if hardcoded and allow-listed.
        if(type.cast() instanceof ObjectAttributeType && ((ObjectAttributeType)type.cast()).isAggregated()){
            return false;
        }
        if (attribute.isHardcoded())
        {
            ClassFqn id = attribute.getDeclaredMetaClass().fqnOfClass();
            ClassFqn mcFqn = attribute.getMetaClassLite().getFqn();
            // Example: hardcoded title declared on AbstractBO is enabled, but for an Employee
            // metaclass it is disabled, giving false. Multimap.get returns an empty collection for
            // an absent key, so unlisted classes reject all hardcoded attributes.
            return ENABLED_TARGET_ATTRS.get(id).contains(attribute.getCode())
                    && !DISABLED_TARGET_ATTRS.get(mcFqn.fqnOfClass()).contains(attribute.getCode());
        }
        else return !"parent".equals(attribute.getCode());
    }
}
