/*
 * Turns a ListFilter into a list of IObjectFilter, one OrFilter per AND element, each OrFilter
 * holding one filter per condition element. build walks the AND elements, buildOrFilter walks
 * their OR elements, and buildFilter picks a filter by condition code, handing contains-like and
 * not-contains-like codes to buildContainsFilter and buildNotContainsFilter, which then branch on
 * the attribute type code. Values are read through the context's FilterValueExtractor, and each
 * helper extracts the element's value again. The context must be set, by the assisted constructor
 * or by setContext, before build is called.
 */
package ru.weldalix.objectlist.shared.advlist.filtration;

import com.google.inject.assistedinject.Assisted;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.common.shared.utils.DateWithoutTimeDto;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.AggregateAttrTitleNotContainsFilter;
import ru.weldalix.core.shared.filters.AndFilter;
import ru.weldalix.core.shared.filters.BackLinkFilter;
import ru.weldalix.core.shared.filters.BackLinkTitleFilter;
import ru.weldalix.core.shared.filters.ContainsFilter;
import ru.weldalix.core.shared.filters.DateIntervalFilter;
import ru.weldalix.core.shared.filters.FileFilter;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.InequalityFilter;
import ru.weldalix.core.shared.filters.LastNDaysFilter;
import ru.weldalix.core.shared.filters.NotFilter;
import ru.weldalix.core.shared.filters.OrFilter;
import ru.weldalix.core.shared.filters.ParentFilter;
import ru.weldalix.core.shared.filters.SimpleFilter;
import ru.weldalix.core.shared.filters.SimpleInFilter;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.ui.ListFilter;
import ru.weldalix.metainfo.shared.ui.ListFilterAndElement;
import ru.weldalix.metainfo.shared.ui.ListFilterOrElement;

/**
 * Реализация интерфейса ListFilterBuilder.
 */
public class ListFilterBuilderImpl implements ListFilterBuilder
{

    /**
     * Used only in the licensing check for contains and notContains: when the contains feature is
     * unlicensed, attributes this predicate accepts get no filter.
     */
    @Inject
    @Named("ouOrEmployeeLinkAttributePredicate")
    private OUOrEmployeeLinkAttributePredicate attributePredicate;
    /**
     * Decides whether titleContains and titleNotContains are handled as title searches on a linked
     * object.
     */
    @Inject
    @Named("linkAttributePredicate")
    private LinkAttributePredicate             attributeLinkPredicate;

    /**
     * Supplies the value extractor, attribute codes, class fqns, licensing and the noFilterAllowed
     * flag for every build call.
     */
    private ListFilterBuilderContext context;

    /**
     * Leaves context null, so setContext has to be called before build.
     */
    public ListFilterBuilderImpl()
    {}

    @Inject
    public ListFilterBuilderImpl(@Assisted ListFilterBuilderContext context)
    {
        this.context = context;
    }

    @Override
    public List<IObjectFilter> build(ListFilter listFilter)
    {
        List<IObjectFilter> filters  = new LinkedList<IObjectFilter>();

        // Each AND element yields exactly one OrFilter, even when none of its conditions produce a
        // filter, so the returned list has one entry per AND element.
        for (ListFilterAndElement element : listFilter.getElements())
        {
            OrFilter orFilter = buildOrFilter(element.getElements());
            filters.add(orFilter);
        }

        return filters;
    }

    @Override
    public void setContext(ListFilterBuilderContext context)
    {
        // Replaces the context for later build calls; the other fields are injected predicates, so
        // no other per-call state is kept.
        this.context = context;
    }

    /**
     * Возвращает IObjectFilter по заданному элементу фильтра по условию
     * @param element - элемент фильтра
     */
    protected IObjectFilter buildFilter(ListFilterOrElement<?> element)
    {
        String conditionCode = element.getProperty("conditionCode");
        String attrFqn = element.getProperty("attributeFqn");
        // The value is extracted once here and again inside the contains and not-contains helpers.
        Object value  = context.getValueExtrator().extract(element);
        // With noFilterAllowed false, an empty value on a contains-like condition becomes an
        // is-null check; for example contains with a null value matches objects whose attribute is
        // empty.
        if ("null".equals(conditionCode) ||
            (containsCC(conditionCode) && value == null && !context.noFilterAllowed()))
            return Filters.eq(attrFqn, null);

        // Mirror of the case above: the notNull code, or an empty value on a not-contains-like
        // condition, matches objects whose attribute is set.
        if ("notNull".equals(conditionCode) ||
            (notContainsCC(conditionCode) && value == null && !context.noFilterAllowed()))
            return Filters.not(Filters.eq(attrFqn, null));

        // A filter is built when the attribute and value are present and the attribute is in the
        // context's code list (a null list admits every attribute), or whenever noFilterAllowed is
        // false, in which case the value may still be null.
        if ((
                attrFqn != null && value != null
                        && (context.getAttributeCodes() == null || context.getAttributeCodes().contains(attrFqn))
            )
         || !context.noFilterAllowed()
           )
        {
            if (containsCC(conditionCode))
                return buildContainsFilter(element);
            else if (notContainsCC(conditionCode))
                return buildNotContainsFilter(element);
            else if ("greater".equals(conditionCode))
                return new InequalityFilter(attrFqn, InequalityFilter.SIGN.GREATER, value);
            else if ("less".equals(conditionCode))
                return new InequalityFilter(attrFqn, InequalityFilter.SIGN.LESS, value);
            else if ("fromTo".equals(conditionCode))
            {
                // For fromTo, the type code decides whether bounds are compared as dates without
                // time or as full date-times.
                String attrCode = element.getProperty("attrTypeCode");

                if ("date".equals(attrCode))
                    // поиск в интервале по дате (параметр DateWithoutTimeDto)
                    return convertToDateIntervalFilter(element, attrFqn, false);
                else
                    // поиск в интервале по дате и времени (параметр Date)
                    return convertToDateTimeIntervalFilter(element, attrFqn, false);
            }
            else if ("backTimerDeadLineFromTo".equals(conditionCode))
                return convertToDateTimeIntervalFilter(element, attrFqn + "." + "deadLineTime", true);
            else if ("lastN".equals(conditionCode))
                return new LastNDaysFilter(attrFqn, (Long) value);
        }
        else
            return Filters.NO_FILTER;

        // Reached when the condition code matches none of the branches above.
        return Filters.NO_FILTER;
    }

    /**
     * Строит фильтр включения в пределах переданного ListFilterOrElement.
     */
    @SuppressWarnings("unchecked")
    private IObjectFilter buildContainsFilter(ListFilterOrElement<?> element)
    {
        String attrFqn = element.getProperty("attributeFqn");
        String attrCode = AttributeFqn.getCode(attrFqn);
        String attrTypeCode = element.getProperty("attrTypeCode");
        String conditionCode = element.getProperty("conditionCode");
        // The branches below are tested in order, so the condition-code checks for contains and
        // titleContains take precedence over the attribute-type checks.
        Object value = context.getValueExtrator().extract(element);

        // Drops the condition entirely when the contains feature is not licensed and the attribute
        // is accepted by the OU-or-employee predicate.
        if ("contains".equals(conditionCode) && !context.getIsLicensedPredicate().apply(null) && attributePredicate.apply(attrFqn))
            return Filters.NO_FILTER;
        else if ("titleContains".equals(conditionCode) && attributeLinkPredicate.apply(attrFqn))
        {
            // The title search uses the trimmed text; a null value is passed on as is.
            if (null != value)
                value = ((String)value).trim();
            if ("backBOLinks".equals(attrTypeCode))
                // Ищем по атрибуту-обратной ссылке
                return new BackLinkTitleFilter(element.getProperty("backLinkAttr"), element.getProperty("metaClassFqn"), (String)value, true);
            // Searches inside the linked object's title property rather than the link itself.
            return new ContainsFilter(attrFqn + ".title", value, true);
        }
        else if ("catalogItem".equals(attrTypeCode) || "object".equals(attrTypeCode))
        {
            // для родителя проверяем принадлежность дочерних объектов родителю
            if ("parent".equals(attrCode))
                return new ParentFilter().setParents(((IHasMetaInfo) value).getMetaClass(), new IObjectFilter[] {}).setChildrenParentEq(context.getFqnOfClass(), ((IUUIDIdentifiable) value).getUUID());
            else
                return new SimpleFilter(attrFqn, ((IUUIDIdentifiable) value).getUUID());
        }
        else if ("boLinks".equals(attrTypeCode) || "catalogItemSet".equals(attrTypeCode))
            return Filters.in(attrFqn, CommonUtils.extractUuids((Collection<? extends IUUIDIdentifiable>)value));
        else if ("string".equals(attrTypeCode) || "text".equals(attrTypeCode))
            return new ContainsFilter(attrFqn, value, true);
        else if ("backBOLinks".equals(attrTypeCode))
        {
            // Ищем по атрибуту-обратной ссылке
            return new BackLinkFilter(attrFqn, element.getProperty("backLinkAttr"), element.getProperty("metaClassFqn"),
                CollectionUtils.asArrayList(CommonUtils.extractUuids((Collection<? extends IUUIDIdentifiable>)value)), true);
        }
        else if ("file".equals(attrTypeCode))
        {
            // The value is unboxed to boolean, so it must be a non-null Boolean: true keeps
            // objects that have a file, false keeps those without one.
            if ((boolean) value)
                return new FileFilter(AttributeFqn.parse(attrFqn));
            else
                return new NotFilter(new FileFilter(AttributeFqn.parse(attrFqn)));
        }
        else if ("caseList".equals(attrTypeCode))
            return Filters.in(attrFqn, (Collection<Object>) value);
        // статус ищем по названию, а не по коду
        else if ("state".equals(attrCode))
        {
            // Searched by state title over every class fqn in the context; only reached when the
            // type code matched none of the earlier branches.
            return Filters.stateTitle(context.getFqns(), (String) value);
        }
        
        else if ("systemObject".equals(attrTypeCode) || "recordType".equals(attrTypeCode))
        {
            return Filters.eq(attrFqn, ((IUUIDIdentifiable) value).getUUID());
        }
        else if (("timer".equals(attrTypeCode)) || "backTimer".equals(attrTypeCode))
        {
            String propertyFqn;
            String subProp = null;
            if ("timerStatusContains".equals(conditionCode) || "timerStatusNotContains".equals(conditionCode))
                subProp = "statusCode"; // Статус таймера
            else if ("backTimerDeadLineContains".equals(conditionCode))
                subProp = "exceeded"; // Просрочен ли
            // For attribute fqn A, timerStatusContains or timerStatusNotContains gives
            // A.statusCode, backTimerDeadLineContains gives A.exceeded, and any other condition
            // keeps A itself.
            propertyFqn = attrFqn + ((subProp != null) ? "." + subProp : "");
            // A collection value means any of the listed values matches; a single value is
            // compared for equality.
            return value instanceof Collection<?> ? new SimpleInFilter(propertyFqn, (Collection<Object>)value) :
                   new SimpleFilter(propertyFqn, value);
        }
        else
        {
            // Fallback for all other types: plain equality on the attribute.
            return new SimpleFilter(attrFqn, value);
        }
    }

    /**
     * Строит фильтр исключения в пределах переданного ListFilterOrElement.
     */
    @SuppressWarnings("unchecked")
    private IObjectFilter buildNotContainsFilter(ListFilterOrElement<?> element)
    {
        String attrFqn = element.getProperty("attributeFqn");
        String attrCode = AttributeFqn.getCode(attrFqn);
        String attrTypeCode = element.getProperty("attrTypeCode");
        String conditionCode = element.getProperty("conditionCode");
        Object value = context.getValueExtrator().extract(element);

        // Same licensing rule as in buildContainsFilter, applied to notContains.
        if ("notContains".equals(conditionCode) && !context.getIsLicensedPredicate().apply(null) &&
                attributePredicate.apply(attrFqn))
            return Filters.NO_FILTER;
        else if ("titleNotContains".equals(conditionCode) && attributeLinkPredicate.apply(attrFqn))
        {
            // Если представление пустое и тип агрегирующий или ссылка на объект,
            // то выбираем только те, для которых значение не null
            if (StringUtilities.isEmptyTrim((String)value) &&
                (Constants.AggregateAttributeType.CODES.contains(attrTypeCode) || "object".equals(attrTypeCode)))
            {
                return new NotFilter(Filters.eq(attrFqn, null));
            }

            // The title comparison below uses the trimmed text.
            if (null != value)
                value = ((String)value).trim();
            // Сужаем круг поиска для обратной ссылки
            if ("backBOLinks".equals(attrTypeCode))
                return new BackLinkTitleFilter(element.getProperty("backLinkAttr"), element.getProperty("metaClassFqn"), (String)value, false);
            // For aggregate types the attribute must also be set, so objects with an empty
            // aggregate are left out of the result.
            if (Constants.AggregateAttributeType.CODES.contains(attrTypeCode))
                return new AndFilter(new IObjectFilter[]
                            {
                                new NotFilter(Filters.eq(attrFqn, null)),
                                new AggregateAttrTitleNotContainsFilter(attrFqn, (String)value, true)
                            });
            // Other link types use the title-not-contains filter alone.
            return new AggregateAttrTitleNotContainsFilter(attrFqn, (String)value, true);
        }
        else if (("catalogItem".equals(attrTypeCode) || "object".equals(attrTypeCode)) && !"parent".equals(attrCode))
        {
            // Objects whose attribute is empty also match; the parent attribute is excluded from
            // this branch.
            return new OrFilter(new NotFilter(new SimpleFilter(attrFqn, ((IUUIDIdentifiable) value).getUUID())), Filters.eq(attrFqn, null));
        }
        // для агрегирующих атрибутов обязательно указываем OR c Filters.eq(attrFqn, null)
        else if (Constants.AggregateAttributeType.CODES.contains(attrTypeCode))
        {
            // The value may be an identified object or a plain string; the UUID or the string is
            // what gets compared.
            if (value instanceof IUUIDIdentifiable)
            {
                // и все содержащие его не нужны
                return new OrFilter(new NotFilter(new SimpleFilter(attrFqn, ((IUUIDIdentifiable) value).getUUID())),
                    Filters.eq(attrFqn, null));
            }
            else
            {
                // и все содержащие его не нужны
                return new OrFilter(new NotFilter(new SimpleFilter(attrFqn, (String) value)),
                    Filters.eq(attrFqn, null));
            }
        }
        else if ("backBOLinks".equals(attrTypeCode))
        {
            return new BackLinkFilter(attrFqn, element.getProperty("backLinkAttr"), element.getProperty("metaClassFqn"),
                    CollectionUtils.asArrayList(CommonUtils.extractUuids((Collection<? extends IUUIDIdentifiable>)value)), false);
        }
        else if ("systemObject".equals(attrTypeCode)
                || "recordType".equals(attrTypeCode))
        {
            // As in the object case, objects with an empty attribute also pass.
            return Filters.or(Filters.not(Filters.eq(attrFqn, ((IUUIDIdentifiable) value).getUUID())),
                    Filters.eq(attrFqn, null));
        }
        else
        {
            // Every other case negates the contains filter for the same element; the contains
            // helper still sees the original condition code, so timerStatusNotContains selects the
            // statusCode sub-property there.
            return new NotFilter(buildContainsFilter(element));
        }
    }

    /**
     * Построить ОR фильтр по ListFilterOrElement.
     */
    private OrFilter buildOrFilter(List<ListFilterOrElement<?>> elements)
    {
        List<IObjectFilter> filters = new LinkedList<IObjectFilter>();

        for (ListFilterOrElement<?> element : elements)
        {
            // Elements without a condition code are skipped, so an OrFilter can end up with no
            // members.
            if (element.getProperty("conditionCode") != null)
                filters.add(buildFilter(element));
        }

        return new OrFilter(filters);
    }

    /**
     * "contains" ConditionCode
     */
    private boolean containsCC(String conditionCode)
    {
        // Codes treated as contains: they share the null-value rule in buildFilter and go to
        // buildContainsFilter.
        return "contains".equals(conditionCode) || "timerStatusContains".equals(conditionCode) ||
            "backTimerDeadLineContains".equals(conditionCode) || "titleContains".equals(conditionCode);
    }

    /**
     * преобразование с учетом даты
     */
    private DateIntervalFilter convertToDateIntervalFilter(ListFilterOrElement<?> element, String attrCode,
            boolean compareAsLong)
    {
        List<Date> dates = getDatesFromFilter(element);
        // Each non-null bound is converted to a DateWithoutTimeDto; null bounds stay null.
        DateWithoutTimeDto fromDate = (dates.get(0) == null) ? null : new DateWithoutTimeDto(dates
                .get(0));
        DateWithoutTimeDto toDate = (dates.get(1) == null) ? null : new DateWithoutTimeDto(dates.get(1));
        return new DateIntervalFilter(attrCode, fromDate, toDate, compareAsLong);
    }

    /**
     * преобразование с учетом даты и времени
     */
    private DateIntervalFilter convertToDateTimeIntervalFilter(ListFilterOrElement<?> element,
            String attrCode, boolean compareAsLong)
    {
        List<Date> dates = getDatesFromFilter(element);
        return new DateIntervalFilter(attrCode, dates.get(0), dates.get(1), compareAsLong);
    }

    /**
     * Получить даты из фильтра
     */
    @SuppressWarnings("unchecked")
    private List<Date> getDatesFromFilter(ListFilterOrElement<?> element)
    {
        // The extractor must return a list whose index 0 is the lower bound and index 1 the upper
        // bound; the list is passed to assertNotNull before it is used.
        List<Date> dates = (List<Date>) context.getValueExtrator().extract(element);
        CommonUtils.assertNotNull(dates, "Or filter value");
        return dates;
    }

    /**
     * "notContains" ConditionCode
     */
    private boolean notContainsCC(String conditionCode)
    {
        // Codes treated as not-contains: they share the null-value rule in buildFilter and go to
        // buildNotContainsFilter.
        return "notContains".equals(conditionCode) || "timerStatusNotContains".equals(conditionCode) ||
            "titleNotContains".equals(conditionCode);
    }
}
