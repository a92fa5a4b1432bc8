/*
 * Drives the dialog that edits or creates a timer definition. onBind copies an existing definition
 * into the propertyValues map, then builds and binds a property container over the fifteen names
 * in PROPERTIES; the container renders the fields and keeps their values in that same map. onApply
 * runs validation, writes the map back into the definition (creating one if init received null),
 * and sends it to the metainfo modification service. On success, the callback given to init gets
 * the saved value and the presenter unbinds. init must run before bind, because both
 * fillPropertyValues and onApply rely on the fields it sets.
 */
package ru.weldalix.metainfoadmin.client.timer.forms;

import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.ProcessDescriptor;
import ru.weldalix.core.client.widgets.properties.container.PropertiesEngineGinjector;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerAfterBindHandler;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerPresenter;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactory;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.timer.definition.TimerCondition;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.core.shared.utils.ILocaleInfo;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfoadmin.client.PropertyFormDisplay;
import ru.weldalix.metainfoadmin.client.timer.TimerMessages;

/**
 * Presenter для формы таймера
 */
public class TimerFormPresenter<F extends ObjectForm>//
        extends OkCancelPresenter<PropertyFormDisplay>//
        implements CallbackPresenter<TimerDefinition, TimerDefinition>, PropertyContainerAfterBindHandler
{
    /**
     * Every form property name, used both as the container's property list and as its binding
     * process; the same keys are registered by TimerFormPropertyControllerFactory and
     * TimerFormPropertyDescriptorFactory and used as keys in propertyValues.
     */
    private static final List<String> PROPERTIES = Arrays.asList("title", //
            "code", //
            "description", //
            "targetTypes", //
            "timeMetric", //
            "timeZoneAttribute", //
            "serviceTimeAttribute", //
            "resolutionTimeAttribute", //
            "timerCondition", //
            "stateConditionStates",//
            "stateConditionStopStates", //
            "startConditionScript", //
            "stopConditionScript", //
            "pauseConditionScript", //
            "resumeConditionScript");

    /**
     * Used once per bind, in onBind, to build propertyContainer.
     */
    @Inject
    PropertiesEngineGinjector.PropertyContainerPresenterFactory containerFactory;

    /**
     * Handed to the container so it can build a controller for each name in PROPERTIES.
     */
    @Inject
    PropertyControllerFactory<TimerDefinition, F> propertyFactory;

    /**
     * Registered with the container as "defaultValidationProcessor", the same name the controller
     * factory attaches its validators to, and checked in onApply before any value is written.
     */
    @Inject
    Processor validation;

    /**
     * Receives the filled definition in onApply together with the isNew() flag.
     */
    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;

    @Inject
    TimerMessages messages;
    
    @Inject
    ILocaleInfo localeInfo;

    @Inject
    I18nUtil i18nUtil;

    /**
     * Модель данных для формы, заполненная при вызове
     */
    @CheckForNull
    protected TimerDefinition timerDefinition;

    /**
     * Set by init and used only after a successful save.
     */
    private AsyncCallback<TimerDefinition> callback;

    /**
     * Контекст для элементов формы
     */
    protected IProperties contextProps = new MapProperties();

    /**
     * Заполняемые значения модели данных
     */
    protected IProperties propertyValues = new MapProperties();
    
    /**
     * Created and bound in onBind and unbound in onUnbind, so onUnbind relies on onBind having
     * run.
     */
    protected PropertyContainerPresenter propertyContainer;

    @Inject
    public TimerFormPresenter(PropertyFormDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    public IProperties getPropertyValues()
    {
        // Returns the live map rather than a copy, so whatever a caller changes is what the
        // container shows and what fillTimerDefinition writes.
        return propertyValues;
    }

    @Override
    public void init(@Nullable TimerDefinition timerDefinition, AsyncCallback<TimerDefinition> callback)
    {
        // A null definition marks a new timer: fillPropertyValues then prefills nothing, and
        // fillTimerDefinition builds the definition from the form values.
        this.timerDefinition = timerDefinition;
        this.callback = callback;
    }

    @Override
    public void onAfterContainerBind(PropertyContainerContext context)
    {
        // nothing to do
    }
    
    @Override
    public void onApply()
    {
        // On any failed validator, the definition stays untouched and the dialog stays open.
        if(!validation.validate())
        {
            return;
        }
        // This also creates the definition when init got null, so the check below does not stop a
        // new timer from being saved.
        fillTimerDefinition();
        if(null == timerDefinition)
        {
            return;
        }
        // Only success is handled here; on any other outcome the presenter stays bound.
        metainfoModificationService.saveTimerDefinition(timerDefinition, isNew(),
                new SafeBasicCallback<TimerDefinition>(getDisplay())
                {
                    @Override
                    protected void handleSuccess(TimerDefinition value)
                    {
                        // The callback receives the value returned by the service, not the local
                        // object, before unbind tears down the form.
                        TimerFormPresenter.this.callback.onSuccess(value);
                        TimerFormPresenter.this.unbind();
                    }
                });
    }

    /**
     * Инициализация полей модели данных данными из {@link #timerDefinition}
     */
    protected void fillPropertyValues()
    {
        if(timerDefinition == null)
        {
            return;
        }
        // Title and description go through i18nUtil, so the field shows the localized text;
        // fillTimerDefinition writes it back the same way.
        propertyValues.setProperty("title", i18nUtil.getLocalizedTitle(timerDefinition));
        propertyValues.setProperty("code", timerDefinition.getCode());
        propertyValues.setProperty("description", i18nUtil.getLocalizedDescription(timerDefinition));
        // Target metaclasses become DtObjects through a lazy Guava view; fillTimerDefinition maps
        // them back to FQNs with FQN_EXTRACTOR.
        propertyValues.setProperty("targetTypes",
                Collections2.transform(timerDefinition.getTargetMetaClasses(), DtObject.CREATE_FROM_METACLASSLITE));
        // The metric is stored as its enum name, which fillTimerMetricAttributes parses back with
        // valueOf; a definition with no metric would fail here.
        propertyValues.setProperty("timeMetric", timerDefinition.getTimeMetric().name());
        propertyValues.setProperty("timeZoneAttribute", timerDefinition.getTimeZoneAttribute());
        propertyValues.setProperty("serviceTimeAttribute", timerDefinition.getServiceTimeAttribute());
        propertyValues.setProperty("resolutionTimeAttribute", timerDefinition.getResolutionTimeAttribute());
        TimerCondition timerCondition = timerDefinition.getTimerCondition();
        propertyValues.setProperty("timerCondition", timerCondition.getConditionCode());
        // Condition-specific fields, such as the state lists or scripts, are filled by the handler
        // chosen for this condition's code.
        TimerConditionFormProperties.get(timerCondition.getConditionCode()).fillProperties(timerCondition,
                propertyValues);
    }

    /**
     * Заполнение необходимых атрибутов таймера данными из модели
     */
    protected void fillTimerDefinition()
    {
        // For an existing timer the condition type comes from the definition itself, so a
        // different value selected in "timerCondition" does not change the type. Only a new timer
        // takes the selected code.
        String timerConditionCode = (timerDefinition != null)
                ? timerDefinition.getTimerCondition().getConditionCode()
                : (String)propertyValues.getProperty("timerCondition");
        TimerConditionFormProperties<TimerCondition> tcProps = TimerConditionFormProperties.get(timerConditionCode);
        if(timerDefinition == null)
        {
            // A new definition gets a fresh condition object built by the handler for the selected
            // code.
            timerDefinition = new TimerDefinition();
            timerDefinition.setTimerCondition(tcProps.create());
        }
        timerDefinition.setCode((String)propertyValues.getProperty("code"));
        i18nUtil.updateI18nObjectTitle(timerDefinition, (String)propertyValues.getProperty("title"));
        i18nUtil.updateI18nObjectDescription(timerDefinition, (String)propertyValues.getProperty("description"));

        // targetTypes carries a not-empty collection validator, so after validation passes this
        // value is present.
        Collection<DtObject> tgt = (Collection<DtObject>)propertyValues.getProperty("targetTypes");
        // The definition's own collection is cleared and refilled in place rather than replaced.
        timerDefinition.getTargetTypes().clear();
        timerDefinition.getTargetTypes().addAll(Collections2.transform(tgt, DtObject.FQN_EXTRACTOR));
        timerDefinition.setRemoved(false);
        
        // The metric attributes are written before the condition values; the two steps touch
        // separate fields.
        fillTimerMetricAttributes(timerDefinition);
        if(null != timerDefinition)
        {
            // The same handler that chose or created the condition copies its form values into it.
            tcProps.fillTimerCondition(propertyValues, timerDefinition.getTimerCondition());
        }
    }

    protected void fillTimerMetricAttributes(TimerDefinition td)
    {
        // TODO вот это лист бокс будет возвращать строку или состояние? принимать состояние?
        String timeMetricString = (String)propertyValues.getProperty("timeMetric");
        // An unset metric becomes null; valueOf throws IllegalArgumentException for a string that
        // is not a constant name.
        TimerDefinition.TimeMetric timeMetric = (timeMetricString != null)
                ? TimerDefinition.TimeMetric.valueOf(timeMetricString)
                : null;
        td.setTimeMetric(timeMetric);
        td.setTimeZoneAttribute((String)propertyValues.getProperty("timeZoneAttribute"));
        // The service time attribute is kept only for FLOAT or SERVICE and is cleared otherwise,
        // so no value from an earlier metric choice is saved. Example: with SERVICE, this
        // attribute is kept and the resolution attribute below becomes null.
        String serviceTimeAttribute = (timeMetric == TimerDefinition.TimeMetric.FLOAT
                || timeMetric == TimerDefinition.TimeMetric.SERVICE)
                        ? (String)propertyValues.getProperty("serviceTimeAttribute")
                        : null;
        td.setServiceTimeAttribute(serviceTimeAttribute);
        // Only FLOAT keeps the resolution time attribute.
        String resolutionTimeAttribute = (timeMetric == TimerDefinition.TimeMetric.FLOAT)
                ? (String)propertyValues.getProperty("resolutionTimeAttribute")
                : null;
        td.setResolutionTimeAttribute(resolutionTimeAttribute);
    }

    protected boolean isNew()
    {
        // Passed to the service as the creation flag; here it is false, and a subclass can
        // override it.
        return false;
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // This must precede container creation so the container starts from the existing values.
        fillPropertyValues();

        ProcessDescriptor bindingProcess = new ProcessDescriptor(PROPERTIES);

        List<String> refreshProps = Lists.newArrayList(PROPERTIES);
        // The three metric-dependent attribute lists and the condition selector stay in the
        // binding process but are left out of the refresh process.
        refreshProps.removeAll(Arrays.asList("timeZoneAttribute", "serviceTimeAttribute", "resolutionTimeAttribute",
                "timerCondition"));
        ProcessDescriptor refreshProcess = new ProcessDescriptor(refreshProps);

        // The display must also be a PropertyDialogDisplay for this cast to succeed; this
        // presenter is passed as the after-bind handler.
        propertyContainer = containerFactory.create(PROPERTIES, (PropertyDialogDisplay)getDisplay(), propertyFactory,
                bindingProcess, refreshProcess, contextProps, propertyValues, this,
                ImmutableMap.<String, Processor>of("defaultValidationProcessor", validation));
        
        registerHandler(propertyContainer.addUpdateTabOrderHandler(this));
        propertyContainer.bind();
    }
    
    @Override
    protected void onUnbind()
    {
        super.onUnbind();
        // The container is unbound after the base presenter's own unbind.
        propertyContainer.unbind();
    }
    
}
