/*
 * Represents one workflow state, identified by its code, whose values are resolved by walking from
 * its own workflow up through getParentWorkflow to the root. Scalar values such as color,
 * description, responsible, enabled and action order come from getOverridedValue. At each level it
 * takes the override's value if a filter accepts it, and otherwise it stops at the first
 * declaration it finds. Actions and conditions are unions over all levels, and state settings keep
 * the nearest setting for each code. The declaration lookup is cached in a field, and equality and
 * hashing are delegated to StateEqualsAdapter.
 */
package ru.weldalix.metainfo.server.spi.elements.wf;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.context.i18n.LocaleContextHolder;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.shared.HasLocalizedTitle;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.elements.ElementHelper;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.adapters.SortedActionsAdapter;
import ru.weldalix.metainfo.shared.elements.adapters.StateEqualsAdapter;
import ru.weldalix.metainfo.shared.elements.wf.Action;
import ru.weldalix.metainfo.shared.elements.wf.Condition;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.StateResponsible;
import ru.weldalix.metainfo.shared.elements.wf.StateSetting;

/**
 * Состояние статуса деятельности.
 * 
 */
public class StateImpl implements State, HasLocalizedTitle
{
    /**
     * Reads the responsible type from a declaration or override for getResponsibleType; a null
     * argument fails at checkNotNull with a NullPointerException.
     */
    public final static Function<StateDeclarationImpl, ResponsibleType> RESPONSIBLE_TYPE_EXTRACTOR = new Function<StateDeclarationImpl, ResponsibleType>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public ResponsibleType apply(StateDeclarationImpl from)
        {
            Preconditions.checkNotNull(from);
            return from.getResponsibleType();
        }
    };

    /**
     * Key used at every level of the workflow chain to find this state's override, declaration,
     * actions, conditions and settings.
     */
    private final String code;

    private final WorkflowImpl workflow;

    /**
     * Lazily filled by getStateDeclaration; null until a declaration has been found.
     */
    private StateDeclarationImpl stateDeclaration;

    public StateImpl(WorkflowImpl workflow, String code)
    {
        this.workflow = workflow;
        this.code = code;
    }

    @Override
    public boolean equals(Object obj)
    {
        // hashCode delegates to the same adapter, which keeps equal states hashing alike.
        return StateEqualsAdapter.equals(this, obj);
    }

    @Override
    public Set<Action> getActions(boolean isPreActions)
    {
        // Returns actions gathered from this workflow and all its ancestors, not just the ones
        // declared here.
        return isPreActions ? getPreActions() : getPostActions();
    }

    @Override
    public List<String> getActionsOrder(boolean isPreActions)
    {
        // Only the extractor depends on the flag; both branches share the same override filter.
        Function<StateDeclarationImpl, List<String>> func = isPreActions
                ? ElementHelper.PRE_ACTIONS_ORDER_EXTRACTOR
                : ElementHelper.POST_ACTIONS_ORDER_EXTRACTOR;
        // Same lookup as getPreActionsOrder or getPostActionsOrder, picked by the flag.
        return getOverridedValue(func, ElementHelper.OVERRIDED_STATE_ACTIONS_ORDER_FILTER);
    }

    @Override
    public String getCode()
    {
        return code;
    }

    @Override
    public Color getColor()
    {
        // Takes the override's color only when the color filter accepts it; otherwise it falls
        // back to the nearest declaration.
        return getOverridedValue(ElementHelper.COLOR_EXTRACTOR, ElementHelper.OVERRIDED_STATE_COLOR_VALUE_FILTER);
    }

    @Override
    public Set<Condition> getConditions(boolean isPreConditions)
    {
        return isPreConditions ? getPreConditions() : getPostConditions();
    }

    @Override
    public Set<Action> getDeclaredActions(boolean isPreActions)
    {
        // Only this workflow's level is included, and the result is a new HashSet built from the
        // workflow's actions.
        return Sets.newHashSet(workflow.getDeclaredActions(getCode(), isPreActions));
    }

    @Override
    public Set<Condition> getDeclaredConditions(boolean isPreConditions)
    {
        return Sets.newHashSet(workflow.getDeclaredConditions(getCode(), isPreConditions));
    }

    @Override
    public ClassFqn getDeclaredMetaClass()
    {
        // Goes through the declaration's own workflow, which can be an ancestor when the state is
        // declared at a parent level; getMetaClass below always uses this state's workflow.
        return getStateDeclaration().getWorkflow().getMetaClass().getFqn();
    }

    public Set<Action> getDeclaredPostActions()
    {
        return Sets.newHashSet(workflow.getDeclaredActions(getCode(), false));
    }

    public Set<Condition> getDeclaredPostConditions()
    {
        return Sets.newHashSet(workflow.getDeclaredConditions(getCode(), false));
    }

    public Set<Action> getDeclaredPreActions()
    {
        return Sets.newHashSet(workflow.getDeclaredActions(getCode(), true));
    }

    public Set<Condition> getDeclaredPreConditions()
    {
        return Sets.newHashSet(workflow.getDeclaredConditions(getCode(), true));
    }

    @Override
    public String getDescription()
    {
        // Override-first, declaration-second lookup up the chain, using the general state-value
        // filter.
        return getOverridedValue(ElementHelper.DESCRIPTION_EXTRACTOR, ElementHelper.OVERRIDED_STATE_VALUES_FILTER);
    }

    @Override
    public ClassFqn getMetaClass()
    {
        return workflow.getMetaClass().getFqn();
    }

    // ---------------- вычисляемые -----------------------------
    public Set<Action> getPostActions()
    {
        // The HashSet drops an action that is equal to one already added from a nearer level.
        Set<Action> result = Sets.newHashSet();
        // The loop ends once getParentWorkflow returns null at the root.
        for (WorkflowImpl wf = workflow; null != wf; wf = wf.getParentWorkflow())
        {
            result.addAll(wf.getDeclaredActions(getCode(), false));
        }
        return result;
    }

    public List<String> getPostActionsOrder()
    {
        // Action order set on an override can replace the declared order only when the order
        // filter accepts it.
        return getOverridedValue(ElementHelper.POST_ACTIONS_ORDER_EXTRACTOR,
                ElementHelper.OVERRIDED_STATE_ACTIONS_ORDER_FILTER);
    }

    public Set<Condition> getPostConditions()
    {
        Set<Condition> result = Sets.newHashSet();
        // Same upward union as getPostActions, but over post-conditions.
        for (WorkflowImpl wf = workflow; null != wf; wf = wf.getParentWorkflow())
        {
            result.addAll(wf.getDeclaredConditions(getCode(), false));
        }
        return result;
    }

    public Set<Action> getPreActions()
    {
        Set<Action> result = Sets.newHashSet();
        for (WorkflowImpl wf = workflow; null != wf; wf = wf.getParentWorkflow())
        {
            result.addAll(wf.getDeclaredActions(getCode(), true));
        }
        return result;
    }

    public List<String> getPreActionsOrder()
    {
        return getOverridedValue(ElementHelper.PRE_ACTIONS_ORDER_EXTRACTOR,
                ElementHelper.OVERRIDED_STATE_ACTIONS_ORDER_FILTER);
    }

    public Set<Condition> getPreConditions()
    {
        Set<Condition> result = Sets.newHashSet();
        for (WorkflowImpl wf = workflow; null != wf; wf = wf.getParentWorkflow())
        {
            result.addAll(wf.getDeclaredConditions(getCode(), true));
        }
        return result;
    }

    @Override
    public StateResponsible getResponsible()
    {
        return getOverridedValue(ElementHelper.RESPONSIBLE_EXTRACTOR, ElementHelper.OVERRIDED_STATE_VALUES_FILTER);
    }

    @Override
    public ResponsibleType getResponsibleType()
    {
        ResponsibleType type = getOverridedValue(RESPONSIBLE_TYPE_EXTRACTOR, ElementHelper.OVERRIDED_STATE_VALUES_FILTER);
        // When no override or declaration in the chain yields a type, EMPLOYEE_AND_TEAM is
        // returned instead of null.
        return null == type ? ResponsibleType.EMPLOYEE_AND_TEAM : type;
    }

    @Override
    public List<Action> getSortedActions(boolean isPreActions)
    {
        // Ordering of the collected actions is left entirely to SortedActionsAdapter.
        return SortedActionsAdapter.process(this, isPreActions);
    }

    public StateDeclarationImpl getStateDeclaration()
    {
        // Served from the cached field after the first successful search.
        if (null != stateDeclaration)
        {
            return stateDeclaration;
        }
        for (WorkflowImpl wf = getWorkflow(); null != wf; wf = wf.getParentWorkflow())
        {
            // The field is assigned at each level, so after a failed search it is null again and
            // the next call repeats the walk.
            stateDeclaration = wf.getStateDeclaration(getCode());
            if (null != stateDeclaration)
            {
                return stateDeclaration;
            }
        }
        // Reached only when no workflow in the chain declares this code.
        throw new ClassMetainfoServiceException(
                "Can't determine declaration for " + workflow.getMetaClass().getFqn() + ":state " + getCode());
    }

    @Override
    public StateSetting getStateSetting(String settingCode)
    {
        // Linear search over the merged settings; it returns null if none matches, and a null
        // settingCode throws a NullPointerException.
        for (StateSetting setting : getStateSettings())
        {
            String innerSettingCode = setting.getCode();
            if (settingCode.equals(innerSettingCode))
            {
                return setting;
            }
        }
        return null;
    }

    /**
     * Настройки состояния
     */
    @Override
    public List<StateSetting> getStateSettings()
    {
        // Codes already taken, so the nearest workflow wins: if the child has setting a and the
        // parent has a and b, the result is the child's a followed by the parent's b.
        Set<String> processedSettings = Sets.newHashSet();

        List<StateSetting> result = Lists.newArrayList();
        for (WorkflowImpl wf = workflow; null != wf; wf = wf.getParentWorkflow())
        {
            for (StateSetting setting : wf.getStateSettings(getCode()))
            {
                if (processedSettings.add(setting.getCode()))
                {
                    result.add(setting);
                }
            }
        }
        return result;
    }

    @Override
    public Map<String, StateSetting> getStateSettings(Collection<String> attrCodes)
    {
        // Keyed by setting code; any setting whose code is not in attrCodes is left out.
        Map<String, StateSetting> result = new HashMap<>();
        for (StateSetting setting : getStateSettings())
        {
            String innerSettingCode = setting.getCode();
            if (attrCodes.contains(innerSettingCode))
            {
                result.put(innerSettingCode, setting);
            }
        }
        return result;
    }

    @Override
    public String getTitle()
    {
        // Language comes from the locale that Spring's LocaleContextHolder holds for the current
        // thread.
        return getTitle(LocaleContextHolder.getLocale().getLanguage());
    }

    public String getTitle(String lang)
    {
        String title = null;

        WorkflowImpl wf = workflow;
        IProperties overrideTitleAsProp, declarationTitleAsProp;

        // Stops at the first level that yields a non-null title, so nearer levels hide the titles
        // of ancestors.
        while (null == title && null != wf)
        {
            final StateDeclarationImpl override = wf.getStateOverride(getCode());
            final StateDeclarationImpl declaration = wf.getStateDeclaration(getCode());

            // A level may have only an override or only a declaration; the missing side is passed
            // as null.
            overrideTitleAsProp = (override != null) ? override.getTitleAsProperties() : null;
            declarationTitleAsProp = (declaration != null) ? declaration.getTitleAsProperties() : null;
            // ElementHelper weighs the declaration and override titles for this level together.
            title = ElementHelper.getLocalizedValue(declarationTitleAsProp, overrideTitleAsProp, lang);

            wf = wf.getParentWorkflow();
        }

        return title;
    }

    public WorkflowImpl getWorkflow()
    {
        return workflow;
    }

    @Override
    public int hashCode()
    {
        return StateEqualsAdapter.hashCode(this);
    }

    @Override
    public boolean isEnabled()
    {
        // Only an explicit FALSE disables the state; a missing value counts as enabled.
        return !Boolean.FALSE.equals(getOverridedValue(ElementHelper.ENABLED_EXTRACTOR,
                ElementHelper.OVERRIDED_STATE_VALUES_FILTER));
    }

    /**
     * Возвращает признак неизменяемого состояния.
     *
     * @return признак неизменяемого состояния.
     */
    @Override
    public boolean isHardcoded()
    {
        // Reads the nearest declaration only; overrides are not consulted for this flag.
        return getStateDeclaration().isHardcoded();
    }

    /**
     * Заимствованные переопределения
     * 
     * @return true, если состояние инициировано родительским маршрутом.
     */
    @Override
    public boolean isInherits()
    {
        // A root workflow has no parent, so its states never count as inherited.
        WorkflowImpl parentWorkflow = getWorkflow().getParentWorkflow();

        if (null == parentWorkflow)
        {
            return false;
        }

        // True only when the parent's collected codes include this state's code.
        Set<String> declStateCodes = parentWorkflow.collectStateCodes();

        return declStateCodes.contains(getCode());
    }

    protected <F, T> T getOverridedValue(Function<F, T> func, Predicate<Pair<StateDeclarationImpl, Object>> predicate)
    {
        // For example, if the child's override has a value the filter accepts, that value is
        // returned. If the filter rejects it, the child's declaration is used if present. Only
        // when neither applies does the search move to the parent.
        T value;

        for (WorkflowImpl wf = workflow; null != wf; wf = wf.getParentWorkflow())
        {
            StateDeclarationImpl override = wf.getStateOverride(getCode());

            if (null != override)
            {
                // Unchecked cast, so the function must accept a StateDeclarationImpl.
                value = func.apply((F)override);

                Pair<StateDeclarationImpl, Object> pair = new Pair<StateDeclarationImpl, Object>(override, value);

                // The filter receives both the override and its extracted value, and decides
                // whether this override's value applies.
                if (predicate.apply(pair))
                {
                    return value;
                }
            }

            final F declaredAttribute = (F)wf.getStateDeclaration(getCode());
            if (null != declaredAttribute)
            {
                value = func.apply(declaredAttribute);
                // Returned even when null: a declaration ends the search, so ancestors are not
                // consulted.
                return value;
            }
        }

        // Reached only when no level has an accepted override or any declaration for this code.
        return null;
    }
}
