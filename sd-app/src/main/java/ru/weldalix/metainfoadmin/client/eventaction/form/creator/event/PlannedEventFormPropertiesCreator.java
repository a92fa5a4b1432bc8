/*
 * Edits a planned event rule: the date-type attribute it watches and, on one combined row, a
 * category, an offset value and a time unit. init stores the rule, or creates one in the IN_TIME
 * category, together with the class list; bindProperties adds the attribute row, whose choices
 * arrive asynchronously from the common metaclass of those classes, then the combined row, fills
 * the fields from the rule and hooks category changes. Choosing IN_TIME hides the offset and unit
 * and drops their check. getEvent validates and writes the choices back into the same rule object,
 * turning value and unit into a millisecond offset.
 */
package ru.weldalix.metainfoadmin.client.eventaction.form.creator.event;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.HorizontalPanel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.utils.TimeIntervalConstants;
import ru.weldalix.core.client.validation.HasValidationCallback;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.ValidationMessages;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.shared.utils.DateUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.ParseExceptionsUtils;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.client.eventaction.EventActionConstants;
import ru.weldalix.metainfo.client.eventaction.EventActionMessages;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.eventaction.Event;
import ru.weldalix.metainfo.shared.eventaction.PlannedEventCategory;
import ru.weldalix.metainfo.shared.eventaction.PlannedEventRule;

/**
 * Построитель для запланированных событий.
 */
public class PlannedEventFormPropertiesCreator extends AbstractEventFormPropertiesCreator<PlannedEventRule>
{
    /**
     * Максимальная длина строки свойства 'timeValue'.
     */
    public static final int MAX_TIME_VALUE_LENGTH = 9;

    @Inject
    private NotEmptyValidator notEmptyValidator;
    @Inject
    EventActionMessages messages;
    @Inject
    protected CommonMessages cmessages;
    @Inject
    ValidationMessages validationMessages;
    /**
     * Offset amount counted in units of measure; must be non-negative while shown.
     */
    @Inject
    @Named("integer")
    HasProperties.Property<Long> timeValue;
    /**
     * Unit of the offset; item values are DateUtils.TimeInterval constant names.
     */
    @Inject
    @Named("listBoxWithoutSearch")
    HasProperties.Property<String> measure;
    /**
     * Item values are PlannedEventCategory constant names, so getEvent and onCategoryChange can
     * turn them back with valueOf.
     */
    @Inject
    @Named("listBoxWithoutSearch")
    HasProperties.Property<String> category;
    /**
     * Holds the attribute code of the rule; items are rebuilt whenever fillAttributes gets a
     * response.
     */
    @Inject
    @Named("listBox")
    HasProperties.Property<String> attributes;
    @Inject
    MetainfoUtils metainfoUtils;
    @Inject
    AdminMetainfoServiceAsync metainfoService;
    @Inject
    EventActionConstants eventActionConstants;

    /**
     * Список {@link ClassFqn}
     */
    private List<ClassFqn> fqns;
    /**
     * Событие
     */
    private PlannedEventRule plannedEvent;

    /**
     * Non-null while the offset check counts as registered; addValidation and onCategoryChange use
     * it as that flag.
     */
    private Validator<Long> timeValueValidator;

    /**
     * Common metaclass from the latest successful fillAttributes response.
     */
    private MetaClass metaclass;

    @Inject
    DateUtils dateUtils;

    @Inject
    TimeIntervalConstants timeIntervalConstants;

    /**
     * Отбирает атрибуты типов "дата", "дата/время" и "обратный счетчик", кроме системных дат.
     */
    private static class DateTimeAttributePredicate implements Predicate<Attribute>
    {
        /**
         * System date attributes excluded by code even though their type would match.
         */
        private final HashSet<String> EXCLUDE_CODES = new HashSet<String>(Arrays.asList("creationDate", "removalDate",
                "lastModifiedDate"));

        @Override
        public boolean apply(Attribute attribute)
        {
            String attrTypeCode = attribute.getType().getCode();
            // Example: an attribute of type dateTime with code deadline passes, while creationDate
            // of the same type does not.
            return !EXCLUDE_CODES.contains(attribute.getCode())
                    && (ObjectUtils.equals(attrTypeCode, "date") || ObjectUtils.equals(attrTypeCode,
                            "dateTime") || ObjectUtils.equals(attrTypeCode, "backTimer"));
        }
    }

    /**
     * Puts several properties into one form row through a MultiPropertyWidget.
     */
    static class CombinedPropertiesProperty extends PropertyBase<List<Object>, MultiPropertyWidget>
    {
        @SuppressWarnings({"unchecked", "rawtypes"})
        // Конструктор MultiPropertyWidget не знает типа элементов списка
        public CombinedPropertiesProperty(List<HasProperties.Property> properties)
        {
            super(new MultiPropertyWidget(properties));
        }
    }

    /**
     * Объединяет несколько свойств в одно. Удобно для полей, связанных друг с другом.
     */
    static class MultiPropertyWidget extends Composite implements HasValueOrThrow<List<Object>>, HasEnabled
    {
        /**
         * Контейнер для виджетов свойств.
         */
        private final HorizontalPanel panel = new HorizontalPanel();

        @SuppressWarnings({"rawtypes", "unchecked"})
        protected MultiPropertyWidget(List<HasProperties.Property> properties)
        {
            panel.addStyleName(WidgetResources.INSTANCE.form().multiProperty());
            // Each property's value widget is placed left to right in list order.
            for(@SuppressWarnings("rawtypes")
            HasProperties.Property property : properties)
            {
                panel.add(property.getValueWidget().asWidget());
            }
            initWidget(panel);
        }

        @Override
        public HandlerRegistration addValueChangeHandler(ValueChangeHandler<List<Object>> handler)
        {
            return addHandler(handler, ValueChangeEvent.getType());
        }

        @Override
        public List<Object> getValue()
        {
            return ParseExceptionsUtils.getValueSafe(this);
        }

        @Override
        public List<Object> getValueOrThrow() throws ParseException
        {
            return null;
        }

        @Override
        public boolean isEnabled()
        {
            return true;
        }

        @Override
        public void setEnabled(boolean enabled)
        {
        }

        @Override
        public void setValue(List<Object> value)
        {
        }

        @Override
        public void setValue(List<Object> value, boolean fireEvents)
        {
        }
    }

    /**
     * Валидатор для свойства {@link PlannedEventFormPropertiesCreator#timeValue}
     */
    class TimeValueValidator implements Validator<Long>
    {
        @Override
        public boolean validate(HasValueOrThrow<Long> hasValue, HasValidationCallback callback)
        {
            // Accepts zero and any positive value; null, such as an empty field, and negatives
            // both report the negative-value message.
            Long value = hasValue.getValue();
            if(value != null && value >= 0L)
            {
                return true;
            }
            callback.addValidationMessage(validationMessages.negativeValueValidationError());
            return false;
        }

        @Override
        public void validateAsync(HasValueOrThrow<Long> hasValue, HasValidationCallback callback)
        {
            // No server call is involved, so the async path runs the same synchronous check.
            validate(hasValue, callback);
        }
    }

    @Override
    public void afterAddProperties(PropertyDialogDisplay display)
    {
        // Makes sure the offset check exists once the rows are on the dialog; the null guard in
        // addValidation prevents a second registration.
        addValidation();
    }

    @Override
    public void bindProperties()
    {
        // Order matters: the combined row fills the category and unit lists before
        // setPropertiesValues selects values in them, and handlers are attached only after the
        // values are set.
        addAttributeProperty();
        addCombinedProperty();
        setPropertiesValues();
        initPropertiesHandlers();
        ensureDebugIds();
    }

    @Override
    public PlannedEventRule getEvent()
    {
        // Returns null on failure and leaves the rule unchanged.
        if(!validation.validate())
        {
            return null;
        }

        plannedEvent.setAttribute(attributes.getValue());
        // valueOf throws IllegalArgumentException for a value that is not a constant name; the
        // list built by initDirection holds only such names.
        PlannedEventCategory plannedCategory = PlannedEventCategory.valueOf(category.getValue());
        plannedEvent.setCategory(plannedCategory);
        // Any category other than IN_TIME stores value times unit as the offset; IN_TIME always
        // stores 0, whatever the hidden fields hold.
        if(!plannedCategory.equals(PlannedEventCategory.IN_TIME))
        {
            plannedEvent.setOffsetTime(dateUtils.getOffsetValue(timeValue.getValue(),
                    DateUtils.TimeInterval.valueOf(measure.getValue())));
        }
        else
        {
            plannedEvent.setOffsetTime(0L);
        }

        return plannedEvent;
    }

    @Override
    public void init(@Nullable Event event, List<ClassFqn> fqns)
    {
        // null or another event type starts a new rule in the IN_TIME category; a planned rule is
        // edited in place and returned by getEvent.
        if(!(event instanceof PlannedEventRule))
        {
            plannedEvent = new PlannedEventRule();
            plannedEvent.setCategory(PlannedEventCategory.IN_TIME);
        }
        else
        {
            plannedEvent = (PlannedEventRule)event;
        }
        // Kept for addAttributeProperty, so init must run before bindProperties.
        this.fqns = fqns;
    }

    @Override
    public void refreshProperties(List<ClassFqn> fqns)
    {
        this.fqns = fqns;
        // Reloads the attribute choices for the new class list; an empty list leaves the current
        // choices as they are.
        fillAttributes(fqns);
    }

    /**
     * Добавляет отображение свойства {@link #attributes}.
     */
    protected void addAttributeProperty()
    {
        addWithMarker(cmessages.attribute(), attributes);
        fillAttributes(fqns);

        // Attaches the non-empty check to the attribute choice.
        validation.validate(attributes, notEmptyValidator);
    }

    /**
     * Добавляет совмещенное свойство из категории, значения времени и единицы измерения.
     */
    protected void addCombinedProperty()
    {
        ArrayList<HasProperties.Property> combinedProperties = new ArrayList<HasProperties.Property>();

        // Lists are filled before the properties are wrapped, so the editors already hold their
        // items.
        initDirection();
        initMeasure();

        combinedProperties.add(category);
        combinedProperties.add(timeValue);
        combinedProperties.add(measure);

        // Limits the typed offset to nine characters.
        timeValue.setMaxLength(MAX_TIME_VALUE_LENGTH);

        CombinedPropertiesProperty combinedProperty = new CombinedPropertiesProperty(combinedProperties);
        addWithMarker(messages.eventActionTime(), combinedProperty);
    }

    /**
     * Заполняет список атрибутов общего метакласса для указанных {@link ClassFqn}.
     * 
     * @param fqns
     *            {@link ClassFqn}
     */
    @SuppressWarnings("unchecked")
    protected void fillAttributes(List<ClassFqn> fqns)
    {
        // No request is sent for an empty class list.
        if(!fqns.isEmpty())
        {
            // The cast requires the caller to pass an ArrayList; the answer arrives
            // asynchronously, so until then the attribute list keeps its previous items.
            metainfoService.getCommonMetaClass((ArrayList<ClassFqn>)fqns, new BasicCallback<MetaClass>()
            {

                @Override
                protected void handleSuccess(MetaClass inMetaclass)
                {
                    metaclass = inMetaclass;
                    ArrayList<Attribute> attrs = Lists.newArrayList(Collections2.filter(metaclass.getAttributes(),
                            new DateTimeAttributePredicate()));
                    // Sorted before the list is rebuilt so the items appear in that order.
                    metainfoUtils.sort(attrs);
                    IStringSelectList<?> list = (IStringSelectList<?>)attributes.getValueWidget();
                    // Old choices are dropped; each new item shows the title and carries the
                    // attribute code.
                    list.clear();
                    for(Attribute attribute : attrs)
                    {
                        list.addItem(attribute.getTitle(), attribute.getCode());
                    }
                    // With no matching attributes the value is cleared; otherwise the rule's saved
                    // attribute is reselected if it has one.
                    if(list.getItemCount() == 0)
                    {
                        attributes.setValue(null);
                    }
                    else
                    {
                        String attribute = plannedEvent.getAttribute();
                        if(attribute != null)
                        {
                            attributes.setValue(attribute);
                        }
                    }

                }
            });
        }
    }

    /**
     * Устанавливает обработчики на свойства.
     */
    protected void initPropertiesHandlers()
    {
        category.addValueChangeHandler(new ValueChangeHandler<String>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<String> event)
            {
                onCategoryChange();
            }
        });
    }

    /**
     * Если выбрано "во время", скрывает свойства времени, иначе - отображает.
     */
    protected void onCategoryChange()
    {
        // valueOf needs the selected value to be a PlannedEventCategory name, which initDirection
        // provides.
        PlannedEventCategory plannedCategory = PlannedEventCategory.valueOf(category.getValue());
        if(plannedCategory.equals(PlannedEventCategory.IN_TIME))
        {
            timeValue.asWidget().addStyleName(WidgetResources.INSTANCE.additional().displayNone());
            measure.asWidget().addStyleName(WidgetResources.INSTANCE.additional().displayNone());
            // Hidden fields are not validated; nulling the field lets addValidation register the
            // check again on the next switch away from IN_TIME.
            validation.unvalidate(timeValue);
            timeValueValidator = null;
        }
        else
        {
            timeValue.asWidget().removeStyleName(WidgetResources.INSTANCE.additional().displayNone());
            measure.asWidget().removeStyleName(WidgetResources.INSTANCE.additional().displayNone());
            addValidation();
        }
    }

    /**
     * Добавляет {@link Validator} на свойство {@link #timeValue}.
     */
    private void addValidation()
    {
        // The guard keeps repeated category switches from stacking checks on timeValue.
        if(timeValueValidator == null)
        {
            timeValueValidator = new TimeValueValidator();
            validation.validate(timeValue, new TimeValueValidator());
        }
    }

    /**
     * Добавляет идентификаторы к свойствам.
     */
    private void ensureDebugIds()
    {
        DebugIdBuilder.ensureDebugId(timeValue, "timeValue");
        DebugIdBuilder.ensureDebugId(measure, "measure");
        DebugIdBuilder.ensureDebugId(category, "category");
        DebugIdBuilder.ensureDebugId(attributes, "attributes");
    }

    /**
     * Инициализирует направление.
     */
    private void initDirection()
    {
        IStringSelectList<?> list = (IStringSelectList<?>)category.getValueWidget();
        for(PlannedEventCategory category: PlannedEventCategory.values())
        {
            // Title comes from the constants map keyed by constant name; the name itself is the
            // item value.
            list.addItem(eventActionConstants.plannedEventCategory().get(category.name()), category.name());
        }
    }

    /**
     * Инициализирует единицы измерения времени.
     */
    private void initMeasure()
    {
        IStringSelectList<?> list = (IStringSelectList<?>)measure.getValueWidget();
        for(DateUtils.TimeInterval timeInterval: DateUtils.TimeInterval.values())
        {
            // Same scheme for units: title from the interval titles map, value the TimeInterval
            // name.
            list.addItem(timeIntervalConstants.intervalTitles().get(timeInterval.name()), timeInterval.name());
        }
    }

    /**
     * Устанавливает значения свойств {@link #category}, {@link #timeValue}, {@link #measure} на основе
     * {@link #plannedEvent}.
     */
    private void setPropertiesValues()
    {
        category.setValue(plannedEvent.getCategory().name());
        long offsetTime = plannedEvent.getOffsetTime();
        // dateUtils picks the unit for the stored offset; the shown value is the offset divided by
        // that unit's milliseconds with integer division, e.g. 7,200,000 ms with a 3,600,000 ms
        // unit shows 2.
        DateUtils.TimeInterval timeInterval = dateUtils.getTimeInterval(offsetTime);
        measure.setValue(timeInterval.name());
        timeValue.setValue(offsetTime / timeInterval.inMilliSeconds());
        // Called directly because the category handler is attached only afterwards in
        // bindProperties; it sets visibility and the offset check for the loaded category.
        onCategoryChange();
    }
}
