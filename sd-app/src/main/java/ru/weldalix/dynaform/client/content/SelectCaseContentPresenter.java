/*
 * Puts a field for choosing the object's case on a form. When there is at most one possible class,
 * binding hides the field. Otherwise it builds an edit widget for the "metaClass" attribute
 * through a presentation factory restricted to the possible classes, then wraps that widget in a
 * property. Choosing a value fires CaseChangedEvent, writes the chosen metaclass into the form
 * object's "metaClass" property, and fires one FieldChangedEvent on both the presenter's bus and
 * the form context's bus. Widget creation goes through a callback, so the property is added only
 * when that callback succeeds.
 */
package ru.weldalix.dynaform.client.content;

import com.google.common.collect.Lists;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.attr.presentation.PresentationFactoryEdit;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.property.PropertyGridDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.actioncommand.FormContext;
import ru.weldalix.dynaform.client.events.CaseChangedEvent;
import ru.weldalix.dynaform.client.events.FieldChangedEvent;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.ui.SelectCase;

/**
 * Отображение поля выбора типа объекта на форме
 *
 */
public class SelectCaseContentPresenter
    extends AbstractContentPresenter<PropertyGridDisplay, SelectCase, FormContext>
{
    @Inject
    private WidgetResources resources;

    @Inject
    CommonMessages messages;

    @Inject
    PresentationFactories prsFactories;

    @Inject
    PropertiesGinjector.PropertyCreator propertyCreator;

    @Inject
    MetainfoServiceSync metainfoServiceSync;

    @Inject
    public SelectCaseContentPresenter(PropertyGridDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "SelectCase");
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // The field carries its own label from messages.metaCase(), so the content caption is
        // hidden.
        getDisplay().setCaptionVisible(false);

        // With zero or one possible class, the display gets the displayNone style and the method
        // returns before any widget or handler is created.
        if(this.context.getPossibleClasses().size() <= 1)
        {
            // выбирать не из чего - скрываем поле
            getDisplay().asWidget().addStyleName(resources.additional().displayNone());
            return;
        }

        // The metaclass is looked up synchronously for the fqnOfClass of the form's fqn, and the
        // "metaClass" attribute is taken from it.
        MetaClass presentMetaclass = metainfoServiceSync.getMetaClass(this.context.getMetainfo().getFqn().fqnOfClass());

        Attribute caseAttr = presentMetaclass.getAttribute("metaClass");

        // если заранее определен вид редактирования этого атрибута, то используем
        // его
        String editPrsCode = (String)context.getObject().get("casePresentCode");
        // Falls back to the attribute's own edit presentation when the form object has no
        // "casePresentCode".
        editPrsCode = editPrsCode != null ? editPrsCode : caseAttr.getEditPresentation().getCode();
        PresentationFactoryEdit<DtObject, ?> editPrsFactory = prsFactories.getEditPresentationFactory(editPrsCode);
        PresentationContext presentationContext = new PresentationContext(caseAttr);
        // Lists.transform gives a view that maps each possible class to its fqn through
        // FQN_EXTRACTOR; these fqns limit what the widget offers.
        presentationContext.setPermittedTypeFqns(Lists.transform(this.context.getPossibleClasses(),
            MetaClassLite.FQN_EXTRACTOR));
        // создаем редактируемое поле
        editPrsFactory.createWidget(presentationContext, new BasicCallback<HasValueOrThrow<DtObject>>()
        {
            @Override
            protected void handleSuccess(HasValueOrThrow<DtObject> widget)
            {
                // создаем свойство с этим полем и добавляем обработчик изменения
                final HasProperties.Property<DtObject> property = propertyCreator.create(messages.metaCase(), widget);

                // Marks the property for validation.
                property.setValidationMarker(true);

                // The debug id "caseProperty" is set on this property.
                DebugIdBuilder.ensureDebugId(property, "caseProperty");
                    
                // The current case is preselected only when the form's fqn is a case; otherwise
                // the field starts empty.
                if(SelectCaseContentPresenter.this.context.getMetainfo().getFqn().isCase())
                {
                    property.setValue(new SimpleDtObject(
                        SelectCaseContentPresenter.this.context.getMetainfo().getFqn().asString(),
                        SelectCaseContentPresenter.this.context.getMetainfo().getTitle(),
                        SelectCaseContentPresenter.this.context.getMetainfo().getFqn()));
                }

                registerHandler(property.addValueChangeHandler(new ValueChangeHandler<DtObject>()
                {
                    @Override
                    public void onValueChange(ValueChangeEvent<DtObject> event)
                    {
                        // оповещаем всех о выбранном типе
                        eventBus.fireEvent(new CaseChangedEvent(null != event.getValue()
                            ? event.getValue().getMetaClass()
                            : null));

                        DtObject object = getContext().getObject();
                        // The form context must hold an object before the choice is written into
                        // it.
                        CommonUtils.assertObjectNotNull(object);
                        // записываем выбранный тип в объект формы
                        object.setProperty("metaClass",
                            null != event.getValue() ? event.getValue().getMetaClass() : null);
                        // событие строим вручную для атрибута и контекста формы
                        FieldChangedEvent changeEvent =
                            new FieldChangedEvent(getContext().getMetainfo().getAttribute(
                                "metaClass"), getContext(), getContent());
                        // оповещаем об изменении как поля, так и контекста
                        eventBus.fireEvent(changeEvent);
                        // The same event object is fired on the form context's own bus as well, so
                        // listeners on either bus see the change.
                        getContext().getEventBus().fireEvent(changeEvent);
                    }
                }));

                // The property is added to the display only here, after the widget has been
                // created.
                getDisplay().add(property);
            }
        });
    }
}
