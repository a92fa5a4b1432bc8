/*
 * Holds shared Guava functions that each read one property from a metainformation element, and
 * predicates that decide whether a (state, override value) pair carries a real override. The
 * static methods store and resolve per-language text. Values are written to a cache node keyed by
 * language, with a copy under "ru" when that entry is absent. Reading resolves text in this order:
 * the override properties, then the requested language, then a default language from a fixed
 * priority list, then the first language present. initFlexDepends builds the default dependence
 * list for an attribute from its code.
 */
package ru.weldalix.metainfo.server.spi.elements;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.googlecode.functionalcollections.FunctionalIterables.make;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.springframework.context.i18n.LocaleContextHolder;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.cache.CacheNodeAdapter;
import ru.weldalix.core.server.dependencies.AlwaysTrueCondition;
import ru.weldalix.core.server.dependencies.DeleteAction;
import ru.weldalix.core.server.dependencies.DoNothingAction;
import ru.weldalix.core.server.dependencies.SetRemovedAction;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.metainfo.server.spi.elements.wf.StateDeclarationImpl;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.Dependence;
import ru.weldalix.metainfo.shared.elements.HasAttributeType;
import ru.weldalix.metainfo.shared.elements.HasComputable;
import ru.weldalix.metainfo.shared.elements.HasComputableOnForm;
import ru.weldalix.metainfo.shared.elements.HasDefaultByScript;
import ru.weldalix.metainfo.shared.elements.HasDefaultValue;
import ru.weldalix.metainfo.shared.elements.HasDepends;
import ru.weldalix.metainfo.shared.elements.HasDescription;
import ru.weldalix.metainfo.shared.elements.HasDeterminable;
import ru.weldalix.metainfo.shared.elements.HasEditPresentation;
import ru.weldalix.metainfo.shared.elements.HasEditable;
import ru.weldalix.metainfo.shared.elements.HasEditableInLists;
import ru.weldalix.metainfo.shared.elements.HasEnabled;
import ru.weldalix.metainfo.shared.elements.HasExample;
import ru.weldalix.metainfo.shared.elements.HasFilteredByScript;
import ru.weldalix.metainfo.shared.elements.HasGenarationRule;
import ru.weldalix.metainfo.shared.elements.HasRequired;
import ru.weldalix.metainfo.shared.elements.HasScript;
import ru.weldalix.metainfo.shared.elements.HasUnique;
import ru.weldalix.metainfo.shared.elements.HasViewPresentation;
import ru.weldalix.metainfo.shared.elements.Presentation;
import ru.weldalix.metainfo.shared.elements.wf.StateResponsible;

/**
 * Вспомогательный класс для элементов метаинформации
 */
public class ElementHelper
{
    /**
     * Returns the element's default value itself, not the flag read by
     * HAS_DEFAULT_VALUE_EXTRACTOR. Like most extractors here, it calls checkNotNull first, so a
     * null element throws NullPointerException instead of yielding null. The suppressed FindBugs
     * warning concerns rejecting a parameter that is marked nullable.
     */
    public static final Function<HasDefaultValue, Object> DEFVALUE_EXTRACTOR = new Function<HasDefaultValue, Object>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public Object apply(HasDefaultValue from)
        {
            checkNotNull(from);
            return from.getDefaultValue();
        }
    };

    /**
     * The left side of each pair is the state declaration and the right side is the candidate
     * override value. A pair passes when an override value exists, or when the state has its own
     * color even without one. A state with no color and no override value is dropped.
     */
    public static final Predicate<Pair<StateDeclarationImpl, Object>> OVERRIDED_STATE_COLOR_VALUE_FILTER =
            new Predicate<Pair<StateDeclarationImpl, Object>>()
            {
                @Override
                public boolean apply(Pair<StateDeclarationImpl, Object> pair)
                {
                    return null != pair.getRight() || pair.getLeft().hasColor();
                }
            };

    /**
     * The right side must be null or a List; anything else makes checkArgument throw
     * IllegalArgumentException. The result depends on whether the state's workflow is inherited.
     */
    public static final Predicate<Pair<StateDeclarationImpl, Object>> OVERRIDED_STATE_ACTIONS_ORDER_FILTER =
            new Predicate<Pair<StateDeclarationImpl, Object>>()
            {
                @SuppressWarnings("unchecked")
                @Override
                public boolean apply(Pair<StateDeclarationImpl, Object> pair)
                {
                    boolean isNullList = null == pair.getRight();
                    checkArgument(isNullList || (pair.getRight() instanceof List));
                    // With an inherited workflow, an empty list counts as no override. Example: an
                    // empty list gives false here but true in the else branch, and [a, b] gives
                    // true in both.
                    if (pair.getLeft().getWorkflow().isInherit())
                    {
                        // The unchecked cast cannot fail at this point, because checkArgument
                        // above has already required a List whenever the right side is non-null.
                        boolean isNotEmptyList = !isNullList && !((List<String>)pair.getRight()).isEmpty();
                        return !isNullList && isNotEmptyList;
                    }
                    else
                    {
                        // In a non-inherited workflow any non-null list passes, even an empty one.
                        return !isNullList;
                    }
                }
            };

    /**
     * Passes any pair with a non-null override value, whatever its type. Unlike the two filters
     * above, it never looks at the state.
     */
    public static final Predicate<Pair<StateDeclarationImpl, Object>> OVERRIDED_STATE_VALUES_FILTER =
            new Predicate<Pair<StateDeclarationImpl, Object>>()
            {
                @Override
                public boolean apply(Pair<StateDeclarationImpl, Object> pair)
                {
                    return null != pair.getRight();
                }
            };

    public static final Function<HasDescription, String> DESCRIPTION_EXTRACTOR = new Function<HasDescription, String>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public String apply(HasDescription from)
        {
            checkNotNull(from);
            return from.getDescription();
        }
    };

    public static final Function<HasDeterminable, String> DETERMINER_EXTRACTOR = new Function<HasDeterminable, String>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public String apply(HasDeterminable from)
        {
            checkNotNull(from);
            return from.getDeterminer();
        }
    };

    /**
     * Hands back the list returned by getDepends as it is; callers that change it act on whatever
     * that list is.
     */
    public static final Function<HasDepends, List<Dependence>> DEPENDS_EXTRACTOR =
            new Function<HasDepends, List<Dependence>>()
            {
                @Override
                @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
                public List<Dependence> apply(HasDepends from)
                {
                    checkNotNull(from);
                    return from.getDepends();
                }
            };

    public static final Function<HasExample, String> EXAMPLE_EXTRACTOR = new Function<HasExample, String>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public String apply(HasExample from)
        {
            checkNotNull(from);
            return from.getExample();
        }
    };

    public static final Function<HasGenarationRule, String> GENERATION_RULE_EXTRACTOR =
            new Function<HasGenarationRule, String>()
            {
                @Override
                @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
                public String apply(HasGenarationRule from)
                {
                    checkNotNull(from);
                    return from.getGenerationRule();
                }
            };

    /**
     * Reads the flag for whether the value is computed on the form.
     * SCRIPT_FOR_EDIT_VALUE_EXTRACTOR and the extractors after it read the script and its details.
     */
    public static final Function<HasComputableOnForm, Boolean> HAS_COMPUTABLE_EDIT_VALUE_EXTRACTOR =
            new Function<HasComputableOnForm, Boolean>()
            {
                @Override
                @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
                public Boolean apply(HasComputableOnForm from)
                {
                    checkNotNull(from);
                    return from.isComputableOnForm();
                }
            };

    public static final Function<HasComputableOnForm, String> SCRIPT_FOR_EDIT_VALUE_EXTRACTOR =
            new Function<HasComputableOnForm, String>()
            {
                @Override
                @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
                public String apply(HasComputableOnForm from)
                {
                    checkNotNull(from);
                    return from.getComputableOnFormScript();
                }
            };

    /**
     * Same null check as the others, but without the FindBugs suppression.
     */
    public static final Function<HasComputableOnForm, ScriptInfo> SCRIPT_FOR_EDIT_VALUE_INFO_EXTRACTOR =
            new Function<HasComputableOnForm, ScriptInfo>()
            {
                @Override
                public ScriptInfo apply(HasComputableOnForm input)
                {
                    checkNotNull(input);
                    return input.getComputableOnFormScriptInfo();
                };
            };

    /**
     * Reads the list of attribute codes that the on-form computation script uses.
     */
    public static final Function<HasComputableOnForm, List<String>> ATTRS_USED_IN_EDIT_VALUE_SCRIPT =
            new Function<HasComputableOnForm, List<String>>()
            {
                @Override
                @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
                public List<String> apply(HasComputableOnForm from)
                {
                    checkNotNull(from);
                    return from.getAttrsUsedInCompOnFormScript();
                }
            };

    /**
     * The one extractor that tolerates null. Instead of throwing, it treats a missing element as
     * not using a generation rule.
     */
    public static final Function<HasGenarationRule, Boolean> USE_GENERATION_RULE_EXTRACTOR =
            new Function<HasGenarationRule, Boolean>()
            {
                @Override
                @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
                public Boolean apply(HasGenarationRule from)
                {
                    // A null element gives false, so callers can apply it to absent elements
                    // without a separate check.
                    if (null == from)
                    {
                        return false;
                    }

                    return from.isUseGenerationRule();
                }
            };

    public static final Function<HasEditPresentation, Presentation> EDIT_PRESENTATION_EXTRACTOR =
            new Function<HasEditPresentation, Presentation>()
            {
                @Override
                @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
                public Presentation apply(HasEditPresentation from)
                {
                    checkNotNull(from);
                    return from.getEditPresentation();
                }
            };

    public static final Function<HasViewPresentation, Presentation> VIEW_PRESENTATION_EXTRACTOR =
            new Function<HasViewPresentation, Presentation>()
            {
                @Override
                @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
                public Presentation apply(HasViewPresentation from)
                {
                    checkNotNull(from);
                    return from.getViewPresentation();
                }
            };

    public static final Function<HasAttributeType, AttributeType> ATTRIBUTE_TYPE_EXTRACTOR =
            new Function<HasAttributeType, AttributeType>()
            {
                @Override
                @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
                public AttributeType apply(HasAttributeType from)
                {
                    checkNotNull(from);
                    return from.getType();
                }
            };

    public static final Function<ITitled, String> TITLE_EXTRACTOR = new Function<ITitled, String>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public String apply(ITitled from)
        {
            checkNotNull(from);
            return from.getTitle();
        }
    };

    public static final Function<HasCode, String> CODE_EXTRACTOR = new Function<HasCode, String>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public String apply(HasCode from)
        {
            checkNotNull(from);
            return from.getCode();
        }
    };

    /**
     * These state extractors take the concrete StateDeclarationImpl rather than an interface, so
     * they apply only to that class.
     */
    public static final Function<StateDeclarationImpl, Color> COLOR_EXTRACTOR =
            new Function<StateDeclarationImpl, Color>()
            {
                @Override
                @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
                public Color apply(StateDeclarationImpl from)
                {
                    checkNotNull(from);
                    return from.getColor();
                }
            };

    /**
     * Reads the order of actions run before the state; POST_ACTIONS_ORDER_EXTRACTOR below reads
     * the order of those run after it.
     */
    public static final Function<StateDeclarationImpl, List<String>> PRE_ACTIONS_ORDER_EXTRACTOR =
            new Function<StateDeclarationImpl, List<String>>()
            {
                @Override
                @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
                public List<String> apply(StateDeclarationImpl from)
                {
                    checkNotNull(from);
                    return from.getPreActionsOrder();
                }
            };

    public static final Function<StateDeclarationImpl, List<String>> POST_ACTIONS_ORDER_EXTRACTOR =
            new Function<StateDeclarationImpl, List<String>>()
            {
                @Override
                @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
                public List<String> apply(StateDeclarationImpl from)
                {
                    checkNotNull(from);
                    return from.getPostActionsOrder();
                }
            };

    public static final Function<StateDeclarationImpl, StateResponsible> RESPONSIBLE_EXTRACTOR =
            new Function<StateDeclarationImpl, StateResponsible>()
            {
                @Override
                @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
                public StateResponsible apply(StateDeclarationImpl from)
                {
                    checkNotNull(from);
                    return from.getResponsible();
                }
            };

    public static final Function<HasEditable, Boolean> EDITABLE_EXTRACTOR = new Function<HasEditable, Boolean>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public Boolean apply(HasEditable from)
        {
            checkNotNull(from);
            return from.isEditable();
        }
    };

    public static final Function<HasEditableInLists, Boolean> EDITABLE_IN_LISTS_EXTRACTOR =
            new Function<HasEditableInLists, Boolean>()
            {
                @Override
                @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
                public Boolean apply(HasEditableInLists from)
                {
                    checkNotNull(from);
                    return from.isEditableInLists();
                }
            };

    public static final Function<HasEnabled, Boolean> ENABLED_EXTRACTOR = new Function<HasEnabled, Boolean>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public Boolean apply(HasEnabled from)
        {
            checkNotNull(from);
            return from.isEnabled();
        }
    };

    public static final Function<HasRequired, Boolean> REQUIRED_EXTRACTOR = new Function<HasRequired, Boolean>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public Boolean apply(HasRequired from)
        {
            checkNotNull(from);
            return from.isRequired();
        }
    };

    /**
     * Reads whether a default value is set, as opposed to DEFVALUE_EXTRACTOR, which reads the
     * value.
     */
    public static final Function<HasDefaultValue, Boolean> HAS_DEFAULT_VALUE_EXTRACTOR =
            new Function<HasDefaultValue, Boolean>()
            {
                @Override
                @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
                public Boolean apply(HasDefaultValue from)
                {
                    checkNotNull(from);
                    return from.getHasDefaultValue();
                }
            };

    public static final Function<HasUnique, Boolean> UNIQUE_EXTRACTOR = new Function<HasUnique, Boolean>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public Boolean apply(HasUnique from)
        {
            checkNotNull(from);
            return from.isUnique();
        }
    };

    public static final Function<HasScript, String> SCRIPT_EXTRACTOR = new Function<HasScript, String>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public String apply(HasScript from)
        {
            checkNotNull(from);
            return from.getScript();
        }
    };

    /**
     * The ScriptInfo extractors carry no FindBugs suppression, but they still reject null with
     * checkNotNull.
     */
    public static final Function<HasScript, ScriptInfo> SCRIPT_INFO_EXTRACTOR =
            new Function<HasScript, ScriptInfo>()
            {
                @Override
                public ScriptInfo apply(HasScript input)
                {
                    checkNotNull(input);
                    return input.getScriptInfo();
                };
            };

    public static final Function<HasFilteredByScript, String> SCRIPT_FOR_FILTRATION_EXTRACTOR =
            new Function<HasFilteredByScript, String>()
            {
                @Override
                @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
                public String apply(HasFilteredByScript from)
                {
                    checkNotNull(from);
                    return from.getScriptForFiltration();
                }
            };

    public static final Function<HasFilteredByScript, ScriptInfo> SCRIPT_FOR_FILTRATION_INFO_EXTRACTOR =
            new Function<HasFilteredByScript, ScriptInfo>()
            {
                @Override
                public ScriptInfo apply(HasFilteredByScript input)
                {
                    checkNotNull(input);
                    return input.getScriptForFiltrationInfo();
                };
            };

    public static final Function<HasDefaultByScript, String> SCRIPT_FOR_DEFAULT_EXTRACTOR =
            new Function<HasDefaultByScript, String>()
            {
                @Override
                @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
                public String apply(HasDefaultByScript from)
                {
                    checkNotNull(from);
                    return from.getScriptForDefault();
                }
            };

    public static final Function<HasDefaultByScript, ScriptInfo> SCRIPT_FOR_DEFAULT_INFO_EXTRACTOR =
            new Function<HasDefaultByScript, ScriptInfo>()
            {
                @Override
                public ScriptInfo apply(HasDefaultByScript input)
                {
                    checkNotNull(input);
                    return input.getScriptForDefaultInfo();
                };
            };

    /**
     * Reads the attribute codes used by the filtration script, which pairs with
     * SCRIPT_FOR_FILTRATION_EXTRACTOR.
     */
    public static final Function<HasFilteredByScript, List<String>> ATTRS_FOR_SCRIPT_EXTRACTOR =
            new Function<HasFilteredByScript, List<String>>()
            {
                @Override
                @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
                public List<String> apply(HasFilteredByScript from)
                {
                    checkNotNull(from);
                    return from.getAttrsUsedInScript();
                }
            };

    public static final Function<HasComputable, Boolean> COMPUTABLE_EXTRACTOR =
            new Function<HasComputable, Boolean>()
            {
                @Override
                @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
                public Boolean apply(HasComputable from)
                {
                    checkNotNull(from);
                    return from.isComputable();
                }
            };

    public static final Function<HasDeterminable, Boolean> DETERMINABLE_EXTRACTOR =
            new Function<HasDeterminable, Boolean>()
            {
                @Override
                @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
                public Boolean apply(HasDeterminable from)
                {
                    checkNotNull(from);
                    return from.isDeterminable();
                }
            };

    public static final Function<HasFilteredByScript, Boolean> FILTERED_BY_SCRIPT_EXTRACTOR =
            new Function<HasFilteredByScript, Boolean>()
            {
                @Override
                @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
                public Boolean apply(HasFilteredByScript from)
                {
                    checkNotNull(from);
                    return from.isFilteredByScript();
                }
            };

    public static final Function<HasDefaultByScript, Boolean> DEFAULT_BY_SCRIPT_EXTRACTOR =
            new Function<HasDefaultByScript, Boolean>()
            {
                @Override
                @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
                public Boolean apply(HasDefaultByScript from)
                {
                    checkNotNull(from);
                    return from.isDefaultByScript();
                }
            };

    /**
     * Priority order getDefaultLang uses to pick a fallback language; the first code present in
     * the properties wins.
     */
    private static final String[] DEFAULT_LANG_ORDER = {"ru", "client", "en"};

    /**
     * Добавить локализованное значение
     * 
     * @param cacheNode
     *            нода кэша
     * @param propertyFqn
     *            наименование свойства (обязательно, не может быть null)
     * @param currentLang
     *            текущий язык (для которого добавляется значение)
     * @param value
     *            значение
     */
    public static void addLocalizedValue(CacheNodeAdapter cacheNode,
            String propertyFqn,
            String currentLang,
            @Nullable String value)
    {
        // A fresh map per call, so only the entries gathered here are passed to the cache node in
        // a single putAllToMultiProperty call.
        Map<String, String> localizedValues = Maps.newHashMap();
        localizedValues.put(currentLang, value);
        // Если значение добавляется не для русской локали и русского значения ещё нет,
        // добавляем его и как русское
        if (!"ru".equals(currentLang) && cacheNode.getMultiProperty(propertyFqn, "ru") == null)
        {
            // Example: adding "Title" for "en" when the node has no "ru" entry builds {en: Title,
            // ru: Title}. If a "ru" entry already exists, only {en: Title} is written and the
            // existing Russian text is left alone.
            localizedValues.put("ru", value);
        }
        // When currentLang is "ru", the map holds just that one entry. Any null value passes
        // through as a map value, since HashMap accepts null values.
        cacheNode.putAllToMultiProperty(propertyFqn, localizedValues);
    }

    /**
     * Добавить локализованное значение переопределения
     * 
     * @param cacheNode
     *            нода кэша
     * @param propertyFqn
     *            наименование свойства (обязательно, не может быть null)
     * @param currentLang
     *            текущий язык (для которого добавляется значение)
     * @param value
     *            значение
     */
    public static void addLocalizedValueOverride(CacheNodeAdapter cacheNode,
            String propertyFqn,
            String currentLang,
            @Nullable String value)
    {
        // Unlike addLocalizedValue, this never copies into "ru". Only the given language's entry
        // is written, so an override can exist for one language alone.
        Map<String, String> localizedValues = Maps.newHashMap();
        localizedValues.put(currentLang, value);
        cacheNode.putAllToMultiProperty(propertyFqn, localizedValues);
    }

    /**
     * Возвращает {@code true} если значение входит в коллекцию без учета регистра, иначе - {@code false};
     * 
     * @param values
     *            - коллекция значений
     * @param value
     *            - значение
     */
    public static boolean containsIgnoreCase(Collection<String> values,
            final String value)
    {
        // value is captured by the predicate and is the receiver of equalsIgnoreCase. A null value
        // would therefore throw NullPointerException as soon as an element is tested, while a null
        // element simply fails to match.
        final Predicate<String> predicate = new Predicate<String>()
        {
            @Override
            public boolean apply(String input)
            {
                return value.equalsIgnoreCase(input);
            }
        };
        // True if at least one element matches ignoring case; an empty collection gives false.
        // Example: ["Title", "code"] with "TITLE" gives true.
        return make(values).any(predicate);
    }

    /**
     * Получить локализованное значение для текущей локали
     * 
     * @param properties
     *            свойства метаинформации
     * @return локализованный текст
     */
    public static String getLocalizedValue(IProperties properties)
    {
        // Only the language part of the current Spring locale is used, so a locale of ru_RU
        // resolves as "ru" and the country is ignored.
        return getLocalizedValue(properties, LocaleContextHolder.getLocale().getLanguage());
    }

    /**
     * Получить локализованное значение для текущей локали
     * 
     * @param properties
     *            свойства метаинформации
     * @param overrideProperties
     *            дополнительный объект свойств, локализованное значение которого имеет приоритет
     * @return локализованный текст
     */
    public static String getLocalizedValue(IProperties properties, IProperties overrideProperties)
    {
        // Same resolution as the three-argument form, with the language taken from the current
        // Spring locale.
        return getLocalizedValue(properties, overrideProperties, LocaleContextHolder.getLocale().getLanguage());
    }

    /**
     * Получить локализованное значение для указанной локали
     * 
     * @param properties
     *            свойства метаинформации
     * @param overrideProperties
     *            дополнительный объект свойств, локализованное значение которого имеет приоритет
     * @param currentLang
     *            текущий язык локали
     * @return локализованный текст
     */
    public static String getLocalizedValue(IProperties properties, IProperties overrideProperties, String currentLang)
    {
        // Значение переопределения
        String value = (String)(null != overrideProperties ? overrideProperties.getProperty(currentLang) : null);
        // An override value for the exact requested language wins outright, even when properties
        // also has that language. No fallback languages are tried inside overrideProperties. Both
        // property lookups cast to String, so a non-String stored value would throw
        // ClassCastException.
        if (null != value)
        {
            return value;
        }

        // Значение на текущей локали
        value = getLocalizedValue(properties, currentLang);
        // The two-argument lookup has already tried the default language, so reaching this test
        // with null means neither the requested language nor the default one has text.
        if (null != value // Есть значение для текущей локали
                || null == properties) // Свойства не заданы
        {
            return value;
        }

        // Первое локализованное значение
        Set<String> keys = properties.propertyNames();
        // Last resort, reached when neither the requested nor the default language has text.
        // Example: properties {de: X} with language "fr": "fr" is missing, no default language is
        // present so "ru" is tried and also missing, and then the first key "de" gives X. Which
        // key counts as first depends on the iteration order of the set from propertyNames.
        if (!keys.isEmpty())
        {
            // Значение для первого из заданных языков
            value = getLocalizedValue(properties, keys.iterator().next());
        }
        // Null when the properties exist but hold no languages at all.
        return value;
    }

    /**
     * Получить локализованное значение для указанной локали
     * 
     * @param properties
     *            свойства метаинформации
     * @param currentLang
     *            текущий язык локали
     * @return локализованный текст
     */
    public static String getLocalizedValue(IProperties properties, String currentLang)
    {
        // Null properties give null rather than an exception; the three-argument overload relies
        // on this for its own null check.
        if (null == properties)
        {
            return null;
        }

        String value = (String)properties.getProperty(currentLang);
        // Falls back to the default language chosen by getDefaultLang. Example: {en: Name} asked
        // for "de" gives "Name", because "ru" and "client" are absent and "en" is present.
        return null != value ? value : (String)properties.getProperty(getDefaultLang(properties));
    }

    /**
     * Получить локализованное значение для текущей локали
     * <p>
     * Значение для языка по умолчанию не подставляется
     * </p>
     * 
     * @param properties
     *            свойства метаинформации
     * @return локализованный текст
     */
    public static String getLocalizedValueSimple(IProperties properties)
    {
        // No null check and no fallback. Null properties throw NullPointerException, and a missing
        // language yields null instead of text in another language.
        return (String)properties.getProperty(LocaleContextHolder.getLocale().getLanguage());
    }

    /**
     * Инициализировать список зависимостей
     * 
     * @param attrCode
     *            код атрибута
     */
    public static List<DependenceImpl> initFlexDepends(final String attrCode)
    {
        // Builds a new mutable list on each call, so callers may extend it without affecting other
        // attributes.
        List<DependenceImpl> depends = Lists.newArrayList();
        Class<?> action;
        // The "parent" attribute gets two dependences, with the "delete" entry first: delete leads
        // to DeleteAction and remove leads to SetRemovedAction. Every other code gets one "remove"
        // entry with DoNothingAction. Example: "parent" gives [delete, remove], while "title"
        // gives [remove].
        if ("parent".equals(attrCode))
        {
            action = SetRemovedAction.class;
            depends.add(new DependenceImpl("delete", AlwaysTrueCondition.class, DeleteAction.class));
        }
        else
        {
            action = DoNothingAction.class;
        }
        // The "remove" dependence is always present; only its action class varies, and the
        // condition is always AlwaysTrueCondition.
        depends.add(new DependenceImpl("remove", AlwaysTrueCondition.class, action));
        return depends;
    }

    /**
     * Picks the first language from DEFAULT_LANG_ORDER that has a property. Example: {client: A,
     * en: B} gives "client", since "ru" is absent.
     */
    private static String getDefaultLang(IProperties properties)
    {
        for (String lang : DEFAULT_LANG_ORDER)
        {
            if (properties.hasProperty(lang))
            {
                return lang;
            }
        }
        // Returns "ru" even when it is absent, so the caller's lookup may still yield null;
        // callers must handle that case.
        return "ru";
    }
}
