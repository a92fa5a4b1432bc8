/*
 * Builds the edit widgets for report parameters and reports the client's time zone offset.
 * createEditProperty takes the first edit presentation code registered for the parameter type and
 * passes it to createProperty. createProperty first reserves an empty slot in the container. It
 * then asks the presentation factory for a widget, using a context built around an emulated
 * attribute type, and fills the slot only when that asynchronous call succeeds. So the
 * registration a caller receives holds no property until the widget arrives, and the context is
 * marked ready only after the slot is filled.
 */
package ru.weldalix.reports.client.common;

import com.google.common.collect.Sets;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.IsWidget;

import java.util.Date;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.attr.AttrService;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.attr.presentation.PresentationFactoryBase;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.datepicker.HasTimeRoundingMode;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;
import ru.weldalix.core.shared.attr.PresentationRegistry;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.AttributeTypeEmul;
import ru.weldalix.reports.shared.ReportParameter;

/**
 * Утилита для построения параметров отчётов
 *
 */
public class ParametersCommonUtils
{
    @Inject
    PresentationRegistry prsRegistry;
    @Inject
    PresentationFactories prsFactories;
    @Inject
    PropertiesGinjector.PropertyCreator propertyCreator;
    @Inject
    AttrService attrService;

    /**
     * Wraps the parameter's type code in an AttributeTypeEmul, lets attrService initialise it, and
     * then stores the parameter's metaClassFqn under the "metaClassFqn" property.
     */
    public AttributeType createAttributeType(final ReportParameter parameter)
    {
        String attrTypeCode = parameter.getType();
        AttributeType type = new AttributeTypeEmul(attrTypeCode);
        attrService.initType(attrTypeCode, type);
        type.setProperty("metaClassFqn", parameter.getMetaClassFqn());
        return type;
    }

    /**
     * Создание виджета параметра
     *
     * @param param - параметр отчёта
     * @param hasProperties - контейнер в который помещается виджет
     * @param context - контекст, в котором создаётся виджет
     * @param eventBus - eventBus для нотификации об обновлении последовательности табулации после создания параметра
     * @param optionalCallback - функция обратного вызова после создания параметра
     *
     * @return - регистрация в PropertyRegistration
     */
    public HasProperties.PropertyRegistration<Object> createEditProperty(final ReportParameter param,
        final HasProperties hasProperties, final Context context, final EventBus eventBus,
        @Nullable final BasicCallback<HasProperties.Property<Object>> optionalCallback)
    {
        // Only element 0 of the edit presentation codes for the type is used; an empty array would
        // throw ArrayIndexOutOfBoundsException here.
        String presentationCode = prsRegistry.getEdit(param.getType())[0];
        return createProperty(param, presentationCode, hasProperties, context, eventBus, optionalCallback);
    }

    /**
     * Возвращает смещение часового пояса от UTC по времени на клиенте
     *
     * @return - смещение в минутах
     */
    public int getClientTimeZoneOffset()
    {
        // Date.getTimezoneOffset gives minutes with the sign opposite to the UTC offset, so a
        // client at UTC+3 gets -180.
        Date reportDate = new Date();
        return reportDate.getTimezoneOffset();
    }

    private HasProperties.PropertyRegistration<Object> createProperty(final ReportParameter param,
        final String presentationCode, final HasProperties hasProperties, final Context context,
        final EventBus eventBus, @Nullable final BasicCallback<HasProperties.Property<Object>> optionalCallback)
    {
        // Adding a null property reserves the container slot at once, so the registration can be
        // returned before the widget exists; handleSuccess fills it later.
        final HasProperties.PropertyRegistration<Object> propertyRegistration = hasProperties.add(null);

        // The factory is cast without a check to one that produces IsWidget, which the success
        // callback's parameter type requires.
        PresentationFactoryBase<?, IsWidget, ?> prsFactory = (PresentationFactoryBase<?, IsWidget, ?>)prsFactories.getPresentationFactoryBase(presentationCode);

        PresentationContext prsContext = new PresentationContext(createAttributeType(param));

        String paramClassFqn = param.getMetaClassFqn();
        // The permitted types are restricted only for a non-blank class FQN; null, "" or "   "
        // leave the context without that restriction.
        if (!StringUtilities.isEmptyTrim(paramClassFqn))
        {
            prsContext.setPermittedTypeFqns(Sets.newHashSet(ClassFqn.parse(paramClassFqn)));
        }

        // The widget is created asynchronously; everything in handleSuccess runs later, after
        // createProperty has already returned.
        prsFactory.createWidget(prsContext, new ContextualCallback<IsWidget>(context)
        {
            @Override
            protected void handleSuccess(IsWidget widget)
            {
                // The caption is the title plus a colon, so a title "Period" becomes "Period:".
                HasProperties.Property<Object> property = propertyCreator.create(param.getTitle() + ":", widget);
                // Rounding is applied only when all three conditions hold: the type is "dateTime",
                // the params contain "dateTimeRoundingMode", and the widget implements
                // HasTimeRoundingMode.
                if ("dateTime".equals(param.getType()) && param.getParams().containsKey("dateTimeRoundingMode")
                        && widget instanceof HasTimeRoundingMode)
                {
                    ((HasTimeRoundingMode)widget).setTimeRoundingMode(
                        HasTimeRoundingMode.TimeRoundingMode.getModeByCode(
                            param.getParams().get("dateTimeRoundingMode")));
                }
                // The property is attached to the reserved slot before its value, debug id and tab
                // order are set up.
                propertyRegistration.setProperty(property);
                ((HasProperties.Property)property).setValue(param.getValue());
                // The debug id is derived from the parameter code.
                DebugIdBuilder.ensureDebugId(property, param.getCode());
                // The tab order update is fired only after the property is in the container, so
                // the new widget is included.
                eventBus.fireEvent(new UpdateTabOrderEvent(true));
                // The caller's callback is optional; when it is null this step is skipped.
                if (null != optionalCallback)
                {
                    optionalCallback.onSuccess(property);
                }
                // Ready is signalled last, after the property is set up and any caller callback
                // has run.
                context.getReadyState().ready();
            }
        });
        // The caller receives the registration while the widget is still being created.
        return propertyRegistration;
    }

}
