/*
 * Shows a list of mass problems from which the user picks the masterMassProblem of the form
 * object. onBind builds the list from injected providers, binds it and attaches two handlers. One
 * writes a user selection to the object after a cancellable BeforeFieldChangedEvent; the other
 * moves the selection when masterMassProblem, massProblem or service change in another content.
 * refreshDisplay hides the whole widget while the object is a mass problem and otherwise reapplies
 * the list criteria and redraws the list. onUnbind takes the list down before the base unbind.
 */
package ru.weldalix.dynaform.client.content.massproblems;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.view.client.SelectionChangeEvent;
import com.google.gwt.view.client.SelectionModel;
import com.google.inject.name.Named;

import java.util.Set;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.FlowPanelDisplay;
import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.massproblem.MassCallResources;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.actioncommand.FormContext;
import ru.weldalix.dynaform.client.events.BeforeFieldChangedEvent;
import ru.weldalix.dynaform.client.events.FieldChangedEvent;
import ru.weldalix.dynaform.client.events.FieldChangedHandler;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.MassCallFormListsGinModule;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.regular.MassCallFormRegularGinModule;
import ru.weldalix.metainfo.client.ui.MassProblemsMessages;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.MassProblems;
import ru.weldalix.objectlist.client.CustomList;
import ru.weldalix.objectlist.client.ListPresenter;
import ru.weldalix.objectlist.client.extended.advlist.AdvList;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;

/**
 * Реализация презентера получения, отображения и изменения атрибута masterMassProblem.
 * <p>
 * Отображает список массовых запросов.
 */
public class MassProblemsSimpleContentPresenter
        extends AbstractContentPresenter<FlowPanelDisplay, MassProblems, FormContext>
{
    /**
     * Обработчик изменений значения атрибута в другом содержимом.
     * <p>
     * Синхронизирует выделение в списке и отображение со значениями объекта.
     */
    class FieldChangedInOtherObjectHandler implements FieldChangedHandler
    {
        /**
         * The list's selection model, the same one the list presenter exposes, used to mirror the
         * object's value.
         */
        private SelectionModel<DtObject> selModel;

        public FieldChangedInOtherObjectHandler(SelectionModel<DtObject> selModel)
        {
            this.selModel = selModel;
        }

        @Override
        public void onFieldChanged(FieldChangedEvent e)
        {
            // Skips other form contexts and this content's own events, so the FieldChangedEvent
            // fired by SelectionChangeHandler is not handled here.
            if (!context.isSameContext(e.getContext()) || getContent() == e.getContent())
            {
                return;
            }
            if ("masterMassProblem".equals(e.getAttribute().getCode()))
            {
                DtObject object = context.getObject();
                CommonUtils.assertObjectNotNull(object);
                DtObject value = object.getProperty("masterMassProblem");
                // Marks the object's current master as selected in the list.
                selModel.setSelected(value, true);
            }
            else if ("massProblem".equals(e.getAttribute().getCode()))
            {
                // A massProblem change only needs refreshDisplay, which hides or shows the list.
                refreshDisplay();
            }
            else if ("service".equals(e.getAttribute().getCode()))
            {
                DtObject object = getContext().getObject();
                CommonUtils.assertObjectNotNull(object);
                // Any chosen master is cleared from the object and unselected before the list is
                // refreshed.
                DtObject old = object.getProperty("masterMassProblem");
                if (null != old)
                {
                    object.setProperty("masterMassProblem", null);
                    selModel.setSelected(old, false);
                }
                // обновим отображение
                refreshDisplay();
            }
        }
    }
    /**
     * Обработчик изменения состояния селекции.
     * <p>
     * При изменении значения сохраняет новое значение в объекте.
     */
    class SelectionChangeHandler implements SelectionChangeEvent.Handler
    {
        private SelectionModel<DtObject> selModel;

        public SelectionChangeHandler(SelectionModel<DtObject> selModel)
        {
            this.selModel = selModel;
        }

        @Override
        public void onSelectionChange(SelectionChangeEvent event)
        {
            // The selection is read from the list presenter, not from the event. An empty set
            // clears the master to null.
            Set<DtObject> sel = massCallsPresenter.getListComponents().getSelectionModel().getSelectedSet();
            // выбираю первый, но селекция у нас единственная
            DtObject value = sel.isEmpty() ? null : sel.iterator().next();

            LOG.finest("Value changed: [attribute=masterMassProblem, value=" + value + ", content=" + getContent() +
                    "]");
            // создаем нужные события
            Attribute attr = getContext().getMetainfo().getAttribute("masterMassProblem");
            // BeforeFieldChangedEvent goes on this presenter's own event bus, while
            // FieldChangedEvent goes on the context bus. A listener can cancel the change through
            // this event.
            BeforeFieldChangedEvent e = new BeforeFieldChangedEvent(attr, getContext(), value);

            // инициируем событие
            eventBus.fireEvent(e);

            DtObject object = getContext().getObject();
            CommonUtils.assertObjectNotNull(object);
            // On cancel the object keeps its old master, and the list is set back to select it so
            // that view and object agree.
            if (e.isCanceled())
            {
                // не изменяем значение атрибута
                LOG.finest("Value changed canceled: [attribute=masterMassProblem, value=" + value + "]");
                // откатим визуальное изменение
                DtObject oldValue = (DtObject)object.getProperty("masterMassProblem");
                selModel.setSelected(oldValue, true);
                return;
            }
            // установка нового значения
            object.setProperty("masterMassProblem", value);
            // Fired with this content, so FieldChangedInOtherObjectHandler ignores it while other
            // contents react.
            getContext().getEventBus().fireEvent(new FieldChangedEvent(attr, getContext(), getContent()));
        }
    }

    private static Logger LOG = Logger.getLogger(MassProblemsSimpleContentPresenter.class.getName());

    /**
     * Supplies the list presenter, and onBind takes one instance from it.
     */
    @Inject
    @Named("singleSelectionList")
    private Provider<ListPresenter<CustomList, DynaContext, AdvList, ObjectListActive>> advListProvider;
    @Inject
    MassCallFormListsGinModule.CallsContentProvider<MassCallFormRegularGinModule.MassCallListRegularPart, MassCallFormListsGinModule.AvailableMassCallListType> availableCallsContentProvider;
    @Inject
    MassCallFormListsGinModule.CallsDtoCriteriaProvider<MassCallFormRegularGinModule.MassCallListRegularPart,
            MassCallFormListsGinModule.AvailableMassCallListType>
        availableCallsCriteriaProvider;
    @Inject
    MassProblemsMessages messages;
    @Inject
    MassCallResources resources;

    /**
     * Содержимое виджета выбора вызовов-частей
     */
    CustomList availableCallsContent;
    /**
     * Презентер списка массовых запросов
     */
    ListPresenter<CustomList, DynaContext, AdvList, ObjectListActive> massCallsPresenter;

    @Inject
    public MassProblemsSimpleContentPresenter(FlowPanelDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "massProblemsSimple");
    }

    @Override
    public void refreshDisplay()
    {
        super.refreshDisplay();
        // спрячем список если объект массовый
        DtObject object = getContext().getObject();
        CommonUtils.assertObjectNotNull(object);
        boolean mass = object.getProperty("massProblem", false);
        // Visibility is set on the whole widget, so the list disappears while the object is a mass
        // problem.
        getDisplay().asWidget().setVisible(!mass);
        // Criteria are rebuilt from the current context on every refresh, but only while the list
        // is visible.
        if (!mass)
        {
            // подключим критерий
            availableCallsContent.setCriteria(availableCallsCriteriaProvider.create(this.context, "forMassFormSimple"));
            massCallsPresenter.refreshDisplay();
        }
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // вставим стили для блока массового создания
        resources.massCallFormCss().ensureInjected();
        // инициализируем список массовых запросов
        massCallsPresenter = advListProvider.get();
        getDisplay().add(massCallsPresenter.getDisplay());
        getDisplay().asWidget().addStyleName(resources.massCallFormCss().content());
        // создаем содержимое списка массовых запросов
        availableCallsContent = availableCallsContentProvider.create(context,
                null, "forMassFormSimple");
        // убираем все колонки действий
        availableCallsContent.setActionColumns(null);
        // Action columns are removed and the selection feature is added before init and bind, so
        // the list is built with this setup.
        availableCallsContent.getFeatures().add("selection");
        massCallsPresenter.init(availableCallsContent, context);
        // The list presenter is bound here by hand, which is why onUnbind unbinds it explicitly.
        massCallsPresenter.bind();
        // добавляем хендлеры вручную
        registerHandler(massCallsPresenter.getListComponents().getSelectionModel()
                .addSelectionChangeHandler(
                        new SelectionChangeHandler(massCallsPresenter.getListComponents().getSelectionModel())));
        // сделаем список массовых запросов зависимым от других содержимых
        registerHandler(getContext().getEventBus().addHandler(FieldChangedEvent.getType(),
            new FieldChangedInOtherObjectHandler(massCallsPresenter.getListComponents().getSelectionModel())));
    }

    @Override
    protected void onUnbind()
    {
        // The list is unbound and its widget detached before the base unbind, the reverse of the
        // manual setup in onBind.
        massCallsPresenter.unbind();
        massCallsPresenter.getDisplay().asWidget().removeFromParent();
        super.onUnbind();
    }
}
