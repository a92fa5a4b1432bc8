/*
 * Keeps the form object's mass-problem attributes in step with the checkbox and the two list parts
 * of the add form. Input arrives three ways: the checkbox, list actions on the regular and mass
 * parts' own event buses, and FieldChangedEvent from other contents on the form context bus.
 * Checkbox and list input goes through setAttrValue, which writes the property on the context
 * object, clears the attribute of the opposite kind when massProblem flips, and announces the
 * change. Field changes from other contents only re-read the object into the parts and redraw
 * them. The content stays null until init is called.
 */
package ru.weldalix.dynaform.client.content.massproblems;

import com.google.common.collect.Sets;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.HasValue;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;
import java.util.Collections;
import java.util.logging.Logger;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.dynaform.client.actioncommand.FormContext;
import ru.weldalix.dynaform.client.events.FieldChangedEvent;
import ru.weldalix.dynaform.client.events.FieldChangedHandler;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.MassCallFormContentDisplay;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.MassCallFormContentPresenter;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.objectlist.client.actionhandler.ObjectListActionEvent;
import ru.weldalix.objectlist.client.actionhandler.ObjectListActionHandler;

/**
 * Presenter контента массовости для формы добавления.
 */
public class AddFormMassCallFormContentPresenter
        extends MassCallFormContentPresenter<FormContext>
        implements ContentPresenter<Content, FormContext>, ObjectListActionHandler
{
    /**
     * Обработчик изменения полей в других содержимых
     */
    class FieldChangedHandlerImpl implements FieldChangedHandler
    {
        @Override
        public void onFieldChanged(FieldChangedEvent e)
        {
            // Events from another form context are ignored, and so are events carrying this same
            // content, compared by reference. That is how the events fired by setAttrValue here
            // avoid coming back into this handler.
            if (!getContext().isSameContext(e.getContext()) || getContent() == e.getContent())
            {
                return;
            }
            String attr = e.getAttribute().getCode();
            if ("massProblem".equals(attr))
            {
                // свойство изменено в контексте объекта
                DtObject object = getContext().getObject();
                CommonUtils.assertObjectNotNull(object);
                // Only reads the object here, because the content that fired the event has already
                // written the property.
                setMassValue(object.getProperty("massProblem", false));
            }
            else if ("masterMassProblem".equals(attr))
            {
                // изменен master список
                regularPartPresenter.reflectContextValues(false);
                // The regular part is the one this class ties to masterMassProblem, so only that
                // part is re-read and redrawn.
                regularPartPresenter.refreshDisplay();
            }
            else if ("massProblemSlaves".equals(attr))
            {
                // изменен slave СД
                massPartPresenter.reflectContextValues(true);
                massPartPresenter.refreshDisplay();
            }
            else if ("service".equals(attr))
            {
                // A service change clears both the chosen master and the slave set. Each is
                // cleared on the object, and re-read into its part, only when it holds something,
                // but both parts are redrawn in every case.
                DtObject object = context.getObject();
                CommonUtils.assertObjectNotNull(object);
                // сбросим master СД
                if (null != object.getProperty("masterMassProblem"))
                {
                    object.setProperty("masterMassProblem", null);
                    regularPartPresenter.reflectContextValues(false);
                }
                // обновим отображение регулярной части
                regularPartPresenter.refreshDisplay();
                // зачистим slave СД
                if (!ObjectUtils.isEmpty(object.<Collection<?>> getProperty("massProblemSlaves")))
                {
                    // An empty set is stored rather than null, so later readers such as
                    // onObjectListAction still find a collection.
                    object.setProperty("massProblemSlaves", Sets.<DtObject>newHashSet());
                    massPartPresenter.reflectContextValues(true);
                }
                // обновим отображение массовой части
                massPartPresenter.refreshDisplay();
            }
        }
    }

    /**
     * Обработчик изменения состояния переключателя
     */
    class PropertyChangeHandler implements ValueChangeHandler<Boolean>
    {
        @Override
        public void onValueChange(ValueChangeEvent<Boolean> event)
        {
            Boolean value = event.getValue();
            // The attribute code in the log is fixed because this handler is attached only to the
            // mass checkbox.
            LOG.finest("Value changed: [attribute=" + "massProblem" + ", value=" + value + ", content=" + getContent() +
                    "]");
            // Going through setAttrValue rather than writing the object directly also clears the
            // attribute of the other kind and fires FieldChangedEvent for the rest of the form.
            setAttrValue("massProblem", value);
        }
    }

    private static Logger LOG = Logger.getLogger(AddFormMassCallFormContentPresenter.class.getName());

    /**
     * Set by init and null until then, so getContent and the handlers' own-content check depend on
     * init having run.
     */
    private Content content;

    @Inject
    public AddFormMassCallFormContentPresenter(MassCallFormContentDisplay display, EventBus eventBus,
        @Assisted FormContext context)
    {
        super(display, eventBus, context);
    }

    @Override
    public Content getContent()
    {
        return content;
    }

    @Override
    public FormContext getContext()
    {
        return context;
    }

    @Override
    public void init(Content content, FormContext context)
    {
        this.content = content;
        // Replaces the context given to the constructor. The handlers read this field each time an
        // event arrives, but they listen on the bus of whichever context was set when onBind ran.
        this.context = context;
    }

    @Override
    public void onObjectListAction(ObjectListActionEvent event)
    {
        // Only massAction and unmassAction are handled here; any other list action returns at
        // once.
        boolean massAction = "massAction".equals(event.getAction());
        if (!massAction && !"unmassAction".equals(event.getAction()))
        {
            // не наше действие
            return;
        }
        DtObject object = context.getObject();
        CommonUtils.assertObjectNotNull(object);
        // On a mass problem the list actions edit the slave set; on a regular one they pick or
        // drop the master. For example, slaves {A} with massAction on [B, C] gives {A, B, C}, and
        // a following unmassAction on [A] gives {B, C}.
        if (Boolean.TRUE.equals(object.getProperty("massProblem")))
        {
            // формируем список slave СД
            Collection<DtObject> slaves = object.getProperty("massProblemSlaves");
            // A missing slave property is treated as an empty collection before values are added
            // or removed.
            slaves = CollectionUtils.asHashSet(slaves == null ? Collections.<DtObject>emptyList() : slaves);
            if (massAction)
            {
                slaves.addAll(event.getValues());
            }
            else
            {
                slaves.removeAll(event.getValues());
            }
            setAttrValue("massProblemSlaves", slaves);
        }
        else
        {
            // Only the first value of a massAction becomes the master, while unmassAction sets it
            // to null whatever values it carries.
            DtObject master = massAction ? event.getValues().iterator().next() : null;
            setAttrValue("masterMassProblem", master);
        }
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // Each part presenter has its own event bus, so this presenter subscribes on both to
        // receive their list actions.
        registerHandler(regularPartPresenter.getContext().getEventBus().addHandler(ObjectListActionEvent.getType(),
            this));
        registerHandler(massPartPresenter.getContext().getEventBus().addHandler(ObjectListActionEvent.getType(), this));

        // The display's checkbox is cast to HasValue<Boolean> to attach the change handler.
        registerHandler(((HasValue<Boolean>)getDisplay().getCheckBox()).addValueChangeHandler(new PropertyChangeHandler()));
        // Field changes are heard on the form context bus, the same bus setAttrValue fires on.
        registerHandler(context.getEventBus().addHandler(FieldChangedEvent.getType(), new FieldChangedHandlerImpl()));
    }

    /**
     * Установить значение атрибута.
     * <p>
     * Изменяет соответствующий атрибут объекта контекста, обрабатывает изменение массового типа проблемы, рассылает
     * событие об изменении поля.
     * 
     * @param attrCode код измененного атрибута.
     * @param value новое значение атрибута, должно соответствовать типу атрибута.
     */
    private void setAttrValue(String attrCode, Object value)
    {
        DtObject object = context.getObject();
        CommonUtils.assertObjectNotNull(object);
        // The property is written first, so the nested calls and the listeners of the final event
        // see the new value.
        object.setProperty(attrCode, value);
        // When massProblem flips, the attribute of the other kind is cleared: true drops the
        // master and false empties the slave set. The clearing is a nested setAttrValue call, so
        // its FieldChangedEvent is fired before the one for massProblem.
        if ("massProblem".equals(attrCode))
        {
            // тип изменился, зачищаем свойства
            if ((Boolean)value)
            {
                setAttrValue("masterMassProblem", null);
                regularPartPresenter.reflectContextValues(false);
                regularPartPresenter.refreshDisplay();
            }
            else
            {
                Collection<DtObject> slaves = object.getProperty("massProblemSlaves");
                // The stored set, or an empty one when none is stored, is emptied and written back
                // through setAttrValue.
                slaves = CollectionUtils.asHashSet(slaves == null ? Collections.<DtObject>emptyList() : slaves);
                slaves.clear();
                setAttrValue("massProblemSlaves", slaves);
                massPartPresenter.reflectContextValues(true);
                massPartPresenter.refreshDisplay();
            }
        }
        Attribute attr = context.getMetainfo().getAttribute(attrCode);
        // The event carries this content, so FieldChangedHandlerImpl here skips it while other
        // contents on the same bus react.
        context.getEventBus().fireEvent(new FieldChangedEvent(attr, context, getContent()));
    }
}
