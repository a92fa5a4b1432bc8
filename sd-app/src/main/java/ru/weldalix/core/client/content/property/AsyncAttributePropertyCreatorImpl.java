/*
 * Builds one editable property per added attribute, asynchronously, and announces them all
 * together on the event bus. Callers run init, then addAttribute for each attribute, then create.
 * create asks each attribute's edit presentation factory for a widget, and each factory callback
 * turns its widget into a property with validators. A readiness map tracks finished attributes,
 * and the last callback fires PropertiesReadyEvent with the properties in the order the attributes
 * were added. reset unregisters the validators and empties all state so the instance can be
 * reused.
 */
package ru.weldalix.core.client.content.property;

import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.user.client.ui.IsWidget;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.attr.presentation.PresentationFactoryEdit;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;
import ru.weldalix.metainfo.shared.elements.Attribute;

public class AsyncAttributePropertyCreatorImpl implements AsyncAttributePropertyCreator
{
    /** Колбэк для создания свойства */
    private class CreateWidgetCallback<T> extends BasicCallback<HasValueOrThrow<T>>
    {
        private final Attribute attr;
        private final PresentationFactoryEdit<T, ?> eprsFactory;
        private final T value;


        CreateWidgetCallback(Attribute attr, PresentationFactoryEdit<T, ?> eprsFactory, T value)
        {
            this.attr = attr;
            this.eprsFactory = eprsFactory;
            this.value = value;
        }


        @Override
        protected void handleSuccess(HasValueOrThrow<T> widget)
        {
            createProperty(attr, widget, eprsFactory, value);
        }
    }

    private final List<Processor.ValidationUnit<?>> validationUnits = Lists.newArrayList();
    private final Map<Attribute, HasProperties.Property<?>> properties = Maps.newHashMap();
    /**
     * False until the attribute's property exists; the ready event fires only when no entry is
     * false.
     */
    private final Map<Attribute, Boolean> attributesReady = Maps.newHashMap();

    private final List<Attribute> attrOrder = Lists.newArrayList();
    /**
     * Keyed by attribute code, so a second attribute with the same code replaces the earlier
     * value.
     */
    private final Map<String, Object> attrValues = Maps.newHashMap();

    protected AsyncAttributePropertyCreatorContext context;

    /** фабрики представлений */
    @Inject
    PresentationFactories prsFactories;

    /** создалка свойства */
    @Inject
    PropertiesGinjector.PropertyCreator propertyCreator;

    @Override
    public void addAttribute(Attribute attr, Object value)
    {
        String attributeCode = attr.getCode();
        attrOrder.add(attr);
        // Every attribute is marked not ready before create runs, so widgets that are created
        // synchronously inside the loop cannot fire the ready event early.
        attributesReady.put(attr, false);
        attrValues.put(attributeCode, value);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void create()
    {
        // Requires init to have set the context; otherwise the first context call throws
        // NullPointerException.
        for (Attribute attr : attrOrder)
        {
            PresentationContext pc = new PresentationContext(attr, attr.getType(), context.getObject());

            String editPrsCode = attr.getEditPresentation().getCode();
            // A code found in the swap map is replaced by its mapped code, and the presentation
            // context below also receives the replacement.
            if (context.getEditPrsCodeSwap().containsKey(editPrsCode))
            {
                editPrsCode = context.getEditPrsCodeSwap().get(editPrsCode);
            }

            if (context.isSource())
            {
                pc.setSelectAnyOption(true);
            }

            PresentationFactoryEdit eprsFactory = prsFactories.getEditPresentationFactory(editPrsCode);

            Object value = attrValues.get(attr.getCode());

            // Once the override map has any entry, it is used for every attribute; an attribute
            // whose code is missing from it gets null instead of its added value.
            if (!context.getValuesOverride().isEmpty())
            {
                value = context.getValuesOverride().get(attr.getCode());
            }
            pc.setFilterEnabled(context.isAttrsFiltersEnabled());
            pc.setFilteredByScript(context.isAttrsFiltersEnabled());
            pc.setEditPresentationCode(editPrsCode);
            eprsFactory.createWidget(pc, new CreateWidgetCallback(attr, eprsFactory, value));
        }
        // With no attributes no callback ever runs, so the ready event is fired here with an empty
        // list.
        if (attrOrder.isEmpty())
            context.getEventBus().fireEvent(
                    new PropertiesReadyEvent(Lists.<HasProperties.Property<?>> newArrayList()));
    }

    @Override
    public Map<Attribute, HasProperties.Property<?>> getProperties()
    {
        return properties;
    }

    @Override
    public List<Processor.ValidationUnit<?>> getValidationUtils()
    {
        return validationUnits;
    }

    @Override
    public void init(AsyncAttributePropertyCreatorContext context)
    {
        this.context = context;
    }

    @Override
    public void reset()
    {
        // The units are unregistered before the list is cleared, because after clearing nothing
        // here refers to them.
        for (Processor.ValidationUnit<?> vu : validationUnits)
            vu.unregister();
        attrOrder.clear();
        attrValues.clear();
        attributesReady.clear();
        validationUnits.clear();
        properties.clear();
    }

    /** Добавляет свойству обработчики поведения */
    protected void addHandlers(HasProperties.Property<Object> property, Attribute attr)
    {
    }

    /** Создание свойства */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private <T> void createProperty(Attribute attr, IsWidget widget, PresentationFactoryEdit<?, ?> eprsFactory,
            T value)
    {
        HasProperties.Property<Object> property = propertyCreator.create(attr.getTitle(), widget);
        DebugIdBuilder.ensureDebugId(property, attr.getCode());
        // Each property gets the factory's general validator. Attributes that pass the required
        // rule also get the factory's required-only validator, and the same rule sets the
        // property's validation marker.
        validationUnits.add(context.getValidation()
                .validate((HasValueOrThrow) widget, eprsFactory.getValidator(attr.getType())));
        if (context.getRequiredPredicate().apply(attr))
            validationUnits.add(context.getValidation()
                    .validate((HasValueOrThrow) widget, eprsFactory.getValidatorIfRequired(attr.getType())));

        property.setValidationMarker(context.getRequiredPredicate().apply(attr));
        property.setValue(value);
        // Subclasses attach behaviour here, after the value has already been set.
        addHandlers(property, attr);
        properties.put(attr, property);
        attributesReady.put(attr, true);
        // Example: with attributes A and B, if B's widget arrives first the map still holds A as
        // false and nothing fires. When A arrives no false entry remains, and the event carries
        // A's property and then B's, following attrOrder and not the order of arrival.
        if (Maps.filterValues(attributesReady, Predicates.equalTo(false)).size() == 0)
        {
            List<HasProperties.Property<?>> result = Lists.newArrayList();
            for (Attribute a : attrOrder)
                result.add(properties.get(a));
            context.getEventBus().fireEvent(new PropertiesReadyEvent(result));
        }
    }
}
