/*
 * Edits one OR-filter element by letting the user pick an attribute, then a condition, then a
 * value, and storing each choice in the content's properties. Attributes come from the list mode,
 * filtered by the black list and sorted by title. The condition codes offered are asked from the
 * factory using the stored attributeFqn and attrTypeCode. The value editor is a controller that
 * valueControllerFactory creates from those same properties. resetContents fills the three parts
 * in that order. Filling the condition list always ends in onConditionChanged, which rebuilds the
 * value controller only when the factory reports that the condition change requires it. At most
 * one value controller is held, and it is unbound before it is replaced and when the presenter
 * unbinds.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.client.widgets.select2.single.ISingleSelectList;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.ListFilterOrElement;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation.ListFilterOrPresentationConstants;

/**
 * Контент-презентер для редактирования {@link ListFilterOrElement}.
 *
 * @param <R> тип контекста
 */
public class ListFilterOrElementPresenter<R extends ObjectListContext>
        extends ListFilterOrElementPresenterBase<R>
{
    /**
     * Исключение - оператор отношения отсутствует.
     */
    public static class ConditionNotSelectedException extends RuntimeException
    {
        /**
         * Для сериализации
         */
        private static final long serialVersionUID = 8934213920807265968L;
    }

    /**
     * Исключение - атрибут не выбран.
     */
    private static class AttributeNotSelectedException extends Exception
    {
        /**
         * Для сериализации
         */
        private static final long serialVersionUID = 2968704006078868930L;
    }

    /**
     * Condition failures are logged at FINE and swallowed, so a bad condition or attribute state
     * never propagates out of the list-box handlers.
     */
    private static final Logger LOG = Logger.getLogger(ListFilterOrElementPresenter.class.getName());

    /**
     * Фабрика оператор отношения к атрибуту.
     */
    @Inject
    private ListFilterOrElementFactory factory;

    /**
     * Константы для интернационализации.
     */
    @Inject
    private ListFilterOrElementI18NConstants i18nConstants;

    /**
     * Константы связи между {@link ViewPresentationCode} и {@link AttributeCondition}.
     */
    @Inject
    private ListFilterOrPresentationConstants pConstants;

    /**
     * Фабрика контроллеров значений.
     */
    @Inject
    private ListFilterOrElementValueControllerFactory valueControllerFactory;

    /**
     * Предикат, отсеивающий атрибуты, недоступные для фильтрации.
     */
    @Inject
    private ListFilterOrElementBlackList blackList;

    /**
     * Текущий активный контроллер значения фильтрации.
     */
    ListFilterOrElementValueController<?, ?> valueController;

    /**
     * Конструктор.
     *
     * @param display - {@link ListFilterOrElementDisplay}
     */
    @Inject
    public ListFilterOrElementPresenter(ListFilterOrElementDisplay display, EventBus eventBus)
    {
        // Passes the fixed prefix to the base presenter, which uses it as the debug prefix.
        super(display, eventBus, "ListFilterOrElement");
    }

    /**
     * Установить обработчик закрытия.
     *
     * @param handler - обработчик
     */
    @Override
    public void addCloseClickHandler(ClickHandler handler)
    {
        // The registration is handed to registerHandler instead of being discarded, tying it to
        // this presenter.
        this.registerHandler(this.getDisplay().getCloseImage().addClickHandler(handler));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init(ListFilterOrElement<?> content, R context)
    {
        super.init(content, context);
        // The black list needs the list's class id before fillAttributeListBox uses it as a
        // filter, so init must run before resetContents.
        this.blackList.setClassId(this.getObjectListContext().getObjectList().getFqnOfClass().getId());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void resetContents()
    {
        // The order matters because the condition list reads attributeFqn and attrTypeCode from
        // the content, and the value container reads the selected attribute and the condition
        // properties set by the earlier steps.
        this.fillAttributeListBox();
        this.fillConditionListBox();
        this.fillValueContainer();
    }

    /**
     * Валидация представления.
     */
    @Override
    public boolean validate()
    {
        // With no active controller, for example when no attribute is chosen, there is nothing to
        // check and the element counts as valid.
        if (this.valueController == null)
        {
            return true;
        }
        if (this.valueController.getValidation() == null)
        {
            return true;
        }
        return this.valueController.getValidation().validate();
    }

    /**
     * Обработчик смены атрибута.
     */
    @Override
    protected void onAttributeChanged()
    {
        try
        {
            // Throws AttributeNotSelectedException when the list box is empty, which sends control
            // to the reset branch below.
            Attribute attr = this.getSelectedAttribute();
            String attrFqn = attr.getFqn().toString();
            Map<String, String> properties = this.getContent().getProperties();
            properties.put("attributeFqn", attrFqn);
            properties.put("attrTypeCode", attr.getType().getCode());
            // Clearing the condition makes fillConditionListBox fall back to the default condition
            // for the new attribute's view presentation.
            properties.put("conditionCode", null);

            // Only back-link attributes also copy the backLinkAttr and metaClassFqn properties
            // from their type.
            if ("backBOLinks".equals(attr.getType().getCode()))
            {
                properties.put("backLinkAttr",
                        attr.getType().getProperty("backLinkAttr"));
                properties.put("metaClassFqn",
                        attr.getType().getProperty("metaClassFqn"));
            }
            // The old value belongs to the previous attribute's type, so it is dropped.
            this.getContent().setValue(null);
        }
        catch (AttributeNotSelectedException e)
        {
            // Сброс параметров фильтрации
            this.getDisplay().getConditionListBox().clear();
            // The attribute fqn is reset to an empty string, while the type and condition codes
            // are reset to null.
            this.getContent().setProperty("attributeFqn", "");
            this.getContent()
                    .setProperty("attrTypeCode", null);
            this.getContent()
                    .setProperty("conditionCode", null);
            this.getContent().setValue(null);
            this.getDisplay().removeValueWidget();
            this.fillConditionListBox();
            this.unbindValueController();
        }
        catch (Exception e)
        {
            // Any other failure only drops the current value controller and leaves the properties
            // as they were at the time of the error.
            this.unbindValueController();
        }
        // Runs on every path, so the condition list always reflects the properties as they stand
        // after the change or reset.
        this.fillConditionListBox();
    }

    /**
     * Обработчик смены условия.
     */
    @Override
    protected void onConditionChanged()
    {
        try
        {
            // The new code is stored before the factory is consulted, so any later fill reads the
            // current condition.
            String condCode = this.getDisplay().getConditionListBox().getValue();
            String prevCondCode = this.getContent()
                    .getProperty("conditionCode");
            this.getContent()
                    .setProperty("conditionCode", condCode);

            // If the factory decides that switching from the previous code to the new one keeps
            // the same kind of value, the value and controller are left as they are.
            if (!this.valueControllerFactory.needToChangeValueController(prevCondCode, condCode))
                return;

            // The value is cleared before a new controller is built so that the controller never
            // receives a value shaped for the previous condition.
            this.getContent().setValue(null);
            this.fillValueContainer();
        }
        catch (Exception e)
        {
            LOG.log(Level.FINE, e.getMessage(), e);
        }
    }

    /**
     * Отписчик.
     */
    @Override
    protected void onUnbind()
    {
        super.onUnbind();
        // Unbinds the value controller as well, since the base unbind does not know about it.
        this.unbindValueController();
    }

    /**
     * Заполняет список атрибутов.
     */
    private void fillAttributeListBox()
    {
        // Получение списка атрибутов
        Collection<Attribute> attrs = this.getObjectListContext().getMode().getAttributes().values();

        // Фильтрация
        List<Attribute> permittedAttrs = Lists.newArrayList(Collections2.filter(attrs, this.blackList));

        // Sorting by title makes the order independent of the order of the mode's attribute map.
        Collections.sort(permittedAttrs, ITitled.COMPARATOR);

        String selectedAttributeFqn = this.getContent().getAttributeFqn();
        // Preselects the permitted attribute whose code matches the stored fqn; when no fqn is
        // stored, nothing is selected.
        Attribute selectedAttribute = selectedAttributeFqn != null
                ? CollectionUtils.find(permittedAttrs,
                        (Predicate)new Attribute.AttributeCodePredicate(selectedAttributeFqn))
                : null;

        ISingleSelectList<Attribute> attrList = this.getDisplay().getAttributeListBox();
        attrList.clear();
        attrList.addItems(permittedAttrs);
        attrList.setValue(selectedAttribute);
    }

    /**
     * Заполняет список условий.
     */
    private void fillConditionListBox()
    {
        try
        {
            IStringSelectList<String> conditionList = this.getDisplay().getConditionListBox();
            String attributeTypeCode = this.getContent()
                    .getProperty("attrTypeCode");
            String attributeFqn = this.getContent().getProperty("attributeFqn");
            String condCode = this.getContent()
                    .getProperty("conditionCode");

            if (condCode == null)
            {
                // With no stored condition, the default comes from the selected attribute's view
                // presentation; if no attribute is selected this throws, the list is left as it
                // was and the error is logged.
                condCode = this.getDefaultConditionCode();
            }

            List<String> conditionCodes = Lists.newArrayList(this.factory.conditions(attributeFqn, attributeTypeCode));

            conditionList.clear();

            // Заполнение списка
            for (String code : conditionCodes)
            {
                // Each item shows the localized title looked up by code, and the code is kept as
                // the item's value.
                conditionList.addItem(this.i18nConstants.conditionTitles().get(code), code);
            }

            // Выбор текущего оператора отношения
            if (conditionCodes.contains(condCode))
            {
                // The false argument asks the list not to fire a value-change event, so the
                // handler below is called explicitly instead.
                conditionList.setValue(condCode, false);
            }
            // Stores the chosen condition and, if needed, rebuilds the value controller, exactly
            // as a user selection would.
            this.onConditionChanged();
        }
        catch (Exception e)
        {
            LOG.log(Level.FINE, e.getMessage(), e);
        }
    }

    /**
     * Заполняет контейнер для ввода/выбора значения.
     */
    private void fillValueContainer()
    {
        try
        {
            // Each exception branch below stops the processing state before it returns or
            // rethrows.
            this.getDisplay().startProcessing();

            Attribute attr = this.getSelectedAttribute();

            // The old controller is released before its replacement is created, so only one
            // controller ever touches the display.
            this.unbindValueController();
            // The controller receives the content and display before createWidget, which builds
            // the widget for the current object list and attribute.
            this.valueController = this.valueControllerFactory.create(this.getContent().getProperties());
            this.valueController.setContent(this.getContent());
            this.valueController.setDisplay(this.getDisplay());
            this.valueController.createWidget(this.getObjectListContext().getObjectList(), attr);
        }
        catch (ConditionNotSelectedException e)
        {
            // Without a condition, a default placeholder widget stands in for the value editor.
            this.getDisplay().addDefaultValueWidget();
            this.getDisplay().stopProcessing();
        }
        catch (AttributeNotSelectedException e)
        {
            this.unbindValueController();
            this.getDisplay().addDefaultValueWidget();
            this.getDisplay().stopProcessing();
        }
        catch (RuntimeException e)
        {
            this.getDisplay().stopProcessing();
            // Other runtime failures are rethrown after processing stops, so the display is not
            // left in the processing state.
            throw e;
        }
    }

    /**
     * Возвращает код условия фильтрации по умолчанию.
     *
     * @return код условия фильтрации по умолчанию
     * @throws AttributeNotSelectedException если атрибут не выбран
     */
    private String getDefaultConditionCode() throws AttributeNotSelectedException
    {
        Attribute attr = this.getSelectedAttribute();
        // viewConditions maps a view presentation code to its default condition code.
        return this.pConstants.viewConditions().get(attr.getViewPresentation().getCode());
    }

    /**
     * Возвращает контекст компонента.
     *
     * @return контекст компонента
     */
    private ObjectListContext getObjectListContext()
    {
        // Exposes the generic context R as ObjectListContext for the list, mode and class lookups
        // used in this class.
        return this.getContext();
    }

    /**
     * Возвращает текущий выбранный атрибут.
     *
     * @return выбранный атрибут
     * @throws AttributeNotSelectedException если атрибут не был выбран
     */
    private Attribute getSelectedAttribute() throws AttributeNotSelectedException
    {
        Attribute attr = this.getDisplay().getAttributeListBox().getValue();

        // A checked exception forces every caller to handle the no-attribute case explicitly.
        if (attr == null)
            throw new AttributeNotSelectedException();

        return attr;
    }

    /**
     * Выполняет отписку активного контроллара значения,
     * если он установлен.
     */
    private void unbindValueController()
    {
        if (this.valueController != null)
        {
            this.valueController.unbind();
            // Clearing the field makes repeated calls do nothing after the first.
            this.valueController = null;
        }
    }
}
