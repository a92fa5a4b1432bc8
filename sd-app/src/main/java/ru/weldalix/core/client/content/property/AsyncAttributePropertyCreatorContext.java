/*
 * Carries the settings an AsyncAttributePropertyCreator reads while building properties: the event
 * bus for the ready event, a swap map for edit presentation codes, value overrides, the validation
 * processor, the rule that decides which attributes are required, the filter flag, the object
 * being edited and the source flag. Every field is final and set once in the constructor, and the
 * getters return the maps as they were passed in.
 */
package ru.weldalix.core.client.content.property;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.gwt.event.shared.EventBus;

import java.util.Collections;
import java.util.Map;

import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Контекст для {@link ru.weldalix.core.client.content.property.AsyncAttributePropertyCreator}.
 * 
 */

public class AsyncAttributePropertyCreatorContext
{
    /**
     * Default required rule: delegates to Attribute.isRequired and throws NullPointerException for
     * a null attribute instead of returning a result.
     */
    private static Predicate<Attribute> DEFAULT_REQUIRED_PREDICATE = new Predicate<Attribute>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public boolean apply(Attribute attr)
        {
            Preconditions.checkNotNull(attr);
            return attr.isRequired();
        }
    };

    /**
     * Shortcut context with no presentation swaps and no value overrides, the default required
     * rule, attribute filters switched on and the source flag off.
     */
    public static AsyncAttributePropertyCreatorContext simple(EventBus eventBus, Processor validation, DtObject obj)
    {
        return new AsyncAttributePropertyCreatorContext(eventBus, Collections.<String, String> emptyMap(),
                Collections.<String, Object> emptyMap(), validation, DEFAULT_REQUIRED_PREDICATE, true, obj, false);
    }

    private final EventBus eventBus;
    private final Map<String, String> editPrsCodeSwap;
    /**
     * When this map has any entry, the creator takes every attribute's value from it instead of
     * the value passed to addAttribute.
     */
    private final Map<String, Object> valuesOverride;
    private final Processor validation;
    private final Predicate<Attribute> requiredPredicate;
    private final boolean attrsFiltersEnabled;
    private final DtObject object;
    /**
     * When true, the creator lets every presentation context select any option.
     */
    private final boolean source;

    public AsyncAttributePropertyCreatorContext(EventBus eventBus, Map<String, String> prsCodeSwap,
            Map<String, Object> valuesOverride, Processor validation, Predicate<Attribute> requiredPredicate,
            boolean attrsFiltersEnabled, DtObject obj, boolean source)
    {
        this.eventBus = eventBus;
        this.editPrsCodeSwap = prsCodeSwap;
        this.valuesOverride = valuesOverride;
        this.validation = validation;
        this.requiredPredicate = requiredPredicate;
        this.attrsFiltersEnabled = attrsFiltersEnabled;
        this.object = obj;
        this.source = source;
    }

    /** Подменяемые коды представлений для редактирования */
    public Map<String, String> getEditPrsCodeSwap()
    {
        return editPrsCodeSwap;
    }

    public EventBus getEventBus()
    {
        return eventBus;
    }

    public DtObject getObject()
    {
        return object;
    }

    public Predicate<Attribute> getRequiredPredicate()
    {
        return requiredPredicate;
    }

    public Processor getValidation()
    {
        return validation;
    }

    public Map<String, Object> getValuesOverride()
    {
        return valuesOverride;
    }

    public boolean isAttrsFiltersEnabled()
    {
        return attrsFiltersEnabled;
    }

    public boolean isSource()
    {
        return source;
    }

}
