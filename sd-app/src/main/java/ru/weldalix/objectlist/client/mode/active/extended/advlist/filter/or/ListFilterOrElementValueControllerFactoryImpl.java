/*
 * Picks the value controller for one filter condition row from its property map (condition code,
 * attribute type code, attribute FQN) and decides whether a condition change needs a new
 * controller. create tests condition-specific rules in a fixed order: empty-value conditions, then
 * the client attribute, title conditions, the two date conditions, and finally a lookup by
 * attribute type code. Each controller comes from an injected Provider.
 * needToChangeValueController keeps the current controller when the user only flips between the
 * two codes of a known pair, or keeps the same code.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or;

import com.google.common.base.Objects;
import com.google.inject.Provider;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation.ListFilterOrPresentationInfoDateFromToImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation.ListFilterOrPresentationInfoDateLastNImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation.ListFilterOrPresentationInfoDefaultImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation.ListFilterOrPresentationInfoObjectImpl;
import ru.weldalix.objectlist.shared.advlist.filtration.LinkAttributePredicate;

/**
 * Фабрика контроллеров значений в диалоге web-выборки.
 */
@Singleton
@SuppressWarnings("rawtypes")
public class ListFilterOrElementValueControllerFactoryImpl implements
        ListFilterOrElementValueControllerFactory
{
    /**
     * Consulted only for the two title conditions. The string controller is chosen only when it
     * accepts the attribute FQN.
     */
    @Inject
    private LinkAttributePredicate attributePredicate;

    @Inject
    private Provider<ListFilterOrElementVoidValueController> nullConditionController;

    @Inject
    private Provider<ListFilterOrElementValueControllerImpl<DtObject, DtObject, ListFilterOrPresentationInfoObjectImpl>> clientController;

    @Inject
    private Provider<ListFilterOrElementValueControllerImpl<String, String, ListFilterOrPresentationInfoDefaultImpl<String, String>>> stringController;

    @Inject
    private Provider<ListFilterOrElementValueControllerImpl<List<Date>, List<Date>, ListFilterOrPresentationInfoDateFromToImpl>> fromToDateController;

    @Inject
    private Provider<ListFilterOrElementValueControllerImpl<List<Date>, Long, ListFilterOrPresentationInfoDateLastNImpl>> lastNDateController;

    /**
     * Fallback controllers keyed by attribute type code. They are reached only when no
     * condition-specific rule above matched.
     */
    @Inject
    private Map<String, Provider<? extends ListFilterOrElementValueController<?, ?>>> controllersForAttrCodes;

    @Override
    public ListFilterOrElementValueController<?, ?> create(Map<String, String> properties)
    {
        // Absent keys give null. Every comparison below puts the literal on the left, so a null
        // code just fails that test and never throws.
        String condCode = properties.get("conditionCode");
        String attrTypeCode = properties.get("attrTypeCode");
        String attributeFqn = properties.get("attributeFqn");

        // No condition yet means there is nothing to build a value widget for, so the presenter's
        // own exception type is raised.
        if (condCode == null || condCode.isEmpty())
        {
            throw new ListFilterOrElementPresenter.ConditionNotSelectedException();
        }

        // This is checked before any attribute rule, so a null/notNull condition on the client
        // attribute still gets the void controller.
        if ("null".equals(condCode) || "notNull".equals(condCode))
        {
            return nullConditionController.get();
        }

        // The client attribute always uses the DtObject controller for any remaining condition,
        // ignoring the attribute type code.
        if ("client".equals(attributeFqn))
        {
            return clientController.get();
        }

        if (("titleContains".equals(condCode) || "titleNotContains".equals(condCode))
                && attributePredicate.apply(attributeFqn))
        {
            return stringController.get();
        }

        // Example: condCode "fromTo" with attrTypeCode "dateTime" lands here. "fromTo" with any
        // other type code falls through to the map lookup.
        if ("fromTo".equals(condCode) && ("date".equals(attrTypeCode) || "dateTime".equals(attrTypeCode)))
        {
            return fromToDateController.get();
        }

        if ("lastN".equals(condCode) && ("date".equals(attrTypeCode) || "dateTime".equals(attrTypeCode)))
        {
            return lastNDateController.get();
        }

        // Example: condCode "equal" with attrTypeCode "string" skips every rule above and returns
        // whatever the map registers under "string".
        if (controllersForAttrCodes.containsKey(attrTypeCode))
        {
            return controllersForAttrCodes.get(attrTypeCode).get();
        }

        // Reached when nothing matched, including a null or unknown attribute type code with a
        // non-empty condition.
        throw new RuntimeException("ListFilterOrElement value controller with code " + attrTypeCode
                + " and condition code " + condCode + " is not registered");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean needToChangeValueController(String prevCondCode, String newCondCode)
    {
        // Each paired swap is order-independent. "contains"→"notContains" and
        // "notContains"→"contains" both keep the same controller, since the value widget fits
        // both.
        if (areConditionsSwaping(prevCondCode, newCondCode, "contains", "notContains"))
        {
            return false;
        }
        if (areConditionsSwaping(prevCondCode, newCondCode, "greater", "less"))
        {
            return false;
        }
        if (areConditionsSwaping(prevCondCode, newCondCode, "titleContains", "titleNotContains"))
        {
            return false;
        }
        if (areConditionsSwaping(prevCondCode, newCondCode, "timerStatusContains", "timerStatusNotContains"))
        {
            return false;
        }
        // Objects.equal treats two nulls as equal. So "greater"→"greater" and null→null give
        // false, while "greater"→"contains" gives true.
        return !Objects.equal(newCondCode, prevCondCode);
    }

    private boolean areConditionsSwaping(String prevCondCode, String newCondCode, String expectedCondCode1,
            String expectedCondCode2)
    {
        // The expected codes are non-null literals, so null previous or new codes simply give
        // false.
        return expectedCondCode1.equals(prevCondCode) && expectedCondCode2.equals(newCondCode)
                || expectedCondCode1.equals(newCondCode) && expectedCondCode2.equals(prevCondCode);
    }
}
