/*
 * Holds the shared state of one property container: the dialog, event bus, property and context
 * values, controllers keyed by property code, binding and refresh processes, and validation
 * processors. It also keeps two separate code sets for the enabled and disabled state. The
 * state-changing methods edit those sets through updateStateSet and call the matching controller
 * only when the set actually changed, so repeating a call does nothing.
 */
package ru.weldalix.core.client.widgets.properties.container;

import com.google.common.collect.Sets;
import com.google.gwt.event.shared.EventBus;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;

/**
 * Контекст — инкапсуляция данных для конкретного контейнера свойств.
 *
 */
public class PropertyContainerContext
{
    private final PropertyDialogDisplay display;

    private final EventBus eventBus;

    /**
     * Written by setProperty before the matching controller is told to update.
     */
    private final IProperties propertyValues;

    private final IProperties contextValues;

    private final Map<String, Processor> validationProcessors;

    /**
     * Every code passed to setDisabled, setEnabled, setProperty or setPropertyEnabled must be a
     * key here; otherwise get returns null and the call throws a NullPointerException.
     */
    private final Map<String, PropertyController> propertyControllers;

    private final ProcessDescriptor bindingProcess;

    private final ProcessDescriptor refreshProcess;

    /** Набор свойств, which must not be disabled (readonly) */
    private final Set<String> enabledProperties = Sets.newHashSet();
    /** Набор свойств, which must be disabled (readonly) */
    private final Set<String> disabledProperties = Sets.newHashSet();

    public PropertyContainerContext(PropertyDialogDisplay display, EventBus eventBus, IProperties propertyValues,
                                IProperties contextValues, Map<String, PropertyController> propertyControllers,
                                ProcessDescriptor bindingProcess, ProcessDescriptor refreshProcess,
                                Map<String, Processor> validationProcessors,
                                Collection<String /*code*/> enabledProperties)
    {
        this.display = display;
        this.eventBus = eventBus;

        this.propertyValues = propertyValues;
        this.contextValues = contextValues;

        this.propertyControllers = propertyControllers;

        this.bindingProcess = bindingProcess;
        this.refreshProcess = refreshProcess;

        this.validationProcessors = validationProcessors;

        // Copies the given codes into the context's own set, so later changes to the collection
        // passed in are not seen. The disabled set always starts empty.
        this.enabledProperties.addAll(enabledProperties);
    }

    public ProcessDescriptor getBindingProcess()
    {
        return bindingProcess;
    }

    public IProperties getContextValues()
    {
        return contextValues;
    }

    public PropertyDialogDisplay getDisplay()
    {
        return display;
    }

    public EventBus getEventBus()
    {
        return eventBus;
    }

    /**
     * Returns the live map, not a copy, so callers share it with this context.
     */
    public Map<String, PropertyController> getPropertyControllers()
    {
        return propertyControllers;
    }

    public IProperties getPropertyValues()
    {
        return propertyValues;
    }

    public ProcessDescriptor getRefreshProcess()
    {
        return refreshProcess;
    }

    public Map<String, Processor> getValidation()
    {
        return validationProcessors;
    }

    /**
     * Checks only the disabled set; because the two sets are kept apart, a code can be both
     * enabled and disabled at once.
     */
    public boolean isDisabled(String property)
    {
        return disabledProperties.contains(property);
    }

    public boolean isEnabled(String property)
    {
        return enabledProperties.contains(property);
    }

    /**
     * Устанавливает блокировку («только для чтения») на заданное свойство, если это свойство ещё не заблокировано.
     *
     */
    public void setDisabled(String propertyCode)
    {
        // Only the first call for a code reaches the controller. Nothing in this class removes a
        // code from disabledProperties, so a disabled property stays marked.
        if (!updateStateSet(propertyCode, true, disabledProperties))
        {
            return;
        }
        propertyControllers.get(propertyCode).setDisable();
    }

    /**
     * Устанавливает разрешение(либо запрет - в зависимости от значения enabled), на показ свойства. Если заданное
     * свойство уже находится в нужном состоянии, то ничего не происходит.
     *
     */
    public void setEnabled(String property, boolean enabled)
    {
        // Example: setEnabled("a", false) with "a" in the set removes it and continues; a second
        // identical call returns here without touching the controller.
        if (!updateStateSet(property, enabled, enabledProperties))
        {
            return;
        }
        // After the set update, membership equals enabled, so setPropertyEnabled passes exactly
        // enabled to the controller.
        setPropertyEnabled(property, enabled);
    }

    /**
     * Установить новое значение свойства и инициировать изменение отображения
     */
    public void setProperty(String property, @Nullable Object value)
    {
        // The value is stored before the controller is called, since the controller's setValue
        // takes no argument.
        propertyValues.setProperty(property, value);
        propertyControllers.get(property).setValue();
    }

    /**
     * Устанавливает (активирует) свойство, если контекст данного свойства разрешает это. Если запрос запрещен на уровне
     * контекста, то свойство будет приведено в выключенное состояние
     */
    public void setPropertyEnabled(String propertyCode, Boolean enabled)
    {
        // The context set acts as a veto: with "b" absent from enabledProperties, a call with true
        // still sends false. A null enabled throws on unboxing.
        boolean contextEnabled = enabledProperties.contains(propertyCode);
        propertyControllers.get(propertyCode).setEnabled(contextEnabled && enabled);
    }

    private boolean updateStateSet(String property, boolean state, Set<String> stateSet)
    {
        // No change when the set already matches: state is true and the code is present, or state
        // is false and the code is absent.
        boolean noChange = state && stateSet.contains(property) || !state && !stateSet.contains(property);
        if (noChange)
        {
            return false;
        }
        if (state)
        {
            stateSet.add(property);
        }
        else
        {
            stateSet.remove(property);
        }
        // Returns true only when the set was changed, which tells the caller to update the
        // controller.
        return true;
    }
}
