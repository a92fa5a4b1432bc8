/*
 * Presents a property table for a PropertyList content. It shows one row per attribute of the
 * content's attribute group that the context object grants read permission on. Each row's widget
 * is built asynchronously by the attribute's view presentation factory. onBind sets the caption,
 * subscribes to context changes, field changes and object loads, and starts building the tool
 * panel asynchronously. Each refresh clears the display and propertyRegistrations and rebuilds
 * them. The propertyRegistrations map, keyed by attribute code, is the shared state through which
 * field-change and object-load events push new values into existing rows via changePropertyValue.
 */
package ru.weldalix.dynaform.client.content;

import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.IsWidget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.attr.presentation.PresentationFactoryView;
import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.ContextChangedEvent;
import ru.weldalix.core.client.content.ContextChangedHandler;
import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.client.content.toolbar.ToolPanelContentPresenter;
import ru.weldalix.core.client.events.ObjectLoadedEvent;
import ru.weldalix.core.client.events.ObjectLoadedHandler;
import ru.weldalix.core.client.events.UpdatePermissionsEvent;
import ru.weldalix.core.client.events.UpdatePermissionsHandler;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.DynaformContentFactory;
import ru.weldalix.dynaform.client.events.FieldChangedEvent;
import ru.weldalix.dynaform.client.events.FieldChangedHandler;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.PropertyList;
import ru.weldalix.metainfo.shared.ui.Window;

/**
 * Единый презентер для всех таблиц-свойств
 */
public class AbstractPropertyListContentPresenter<C extends PropertyList, R extends DynaContext> extends
        AbstractContentPresenter<HasPropertiesContentDisplay, C, R> implements
            UpdatePermissionsHandler
{
    /**
     * Обрабатывает изменения контекста
     */
    protected class MyContextChangedHandler implements ContextChangedHandler<Context>
    {
        @Override
        public void onContextChanged(ContextChangedEvent<Context> e)
        {
            // Any context change rebuilds the whole table, discarding all existing registrations.
            refreshDisplay();
        }
    }

    /**
     * Обновляет свойство в таблице свойств, когда изменилось значение поля контекстного объекта.
     */
    protected class PropertyListFieldChangedHandler implements FieldChangedHandler
    {
        @Override
        public void onFieldChanged(FieldChangedEvent e)
        {
            // With no context there is no object to compare against, so the event is dropped.
            if (null == getContext())
            {
                return;
            }
            final DtObject object = getContext().getObject();
            // Reacts only when the event concerns the same object as this table and its attribute
            // belongs to the displayed group.
            if (ObjectUtils.equals(object, e.getContext().getObject()) && changedAttributeIsInMyGroup(e))
            {
                changeMyAttributeValueToo(e);
            }
        }

        /**
         * Проверяет, что изменившийся атрибут есть в группе атрибутов свойств, которые отображает таблица свойств
         */
        protected boolean changedAttributeIsInMyGroup(FieldChangedEvent e)
        {
            // Returns false early when the metaclass has no group with the content's code, before
            // asking for that group's attributes.
            String attributeGroup = getContent().getAttributeGroup();
            // Проверяем, что атрибутгрупп с таким кодом вообще существует
            if (!getContext().getMetainfo().getAttributeGroupCodes().contains(attributeGroup))
            {
                return false;
            }
            List<Attribute> attributes = getContext().getMetainfo().getGroupAttributes(attributeGroup);
            // Membership is decided by Attribute equality between the group's list and the event's
            // attribute.
            return attributes.contains(e.getAttribute());
        }

        /**
         * Изменяет значение атрибута в самой таблице свойств
         */
        protected void changeMyAttributeValueToo(FieldChangedEvent e)
        {
            String attrCode = e.getAttribute().getCode();
            // The value is read from the event's context object; onFieldChanged has already
            // checked that it equals this table's object.
            DtObject object = e.getContext().getObject();
            CommonUtils.assertObjectNotNull(object);
            Object value = object.getProperty(attrCode);
            // Attributes without a row, for example those hidden by missing read permission, are
            // skipped inside changePropertyValue.
            changePropertyValue(attrCode, value);
        }
    }

    /**
     * Обновляет значения свойств в таблице свойств, когда пришли обновлённые данные контекстного объекта.
     */
    private class PropertyListObjectLoadedHandler implements ObjectLoadedHandler
    {
        @Override
        public void onObjectLoaded(ObjectLoadedEvent e)
        {
            if (null == getContext())
            {
                return;
            }
            // Picks this table's object out of the loaded batch by equals; the null default means
            // a batch that lacks it is ignored.
            final DtObject loadedObject = Iterables.find(e.getObjects(), Predicates.equalTo(getContext().getObject()),
                    null);
            if (loadedObject == null)
            {
                return;
            }

            updatePropertyValues(loadedObject);
        }

        /**
         * Проставляет новые значения атрибутов в таблице свойств, если данные обновились.
         *
         * @param loadedObject
         *            - DtObject загруженный объект
         */
        private void updatePropertyValues(DtObject loadedObject)
        {
            final DtObject object = getContext().getObject();
            MetaClass oldMetaClass = getContext().getMetainfo();
            CommonUtils.assertObjectNotNull(object);
            // Only attributes that currently have a row are copied, so loaded properties for other
            // attributes do not reach the context object.
            for (String attrCode : propertyRegistrations.keySet())
            {
                if (loadedObject.hasProperty(attrCode))
                {
                    // The context object is updated even when the row itself is not refreshed
                    // below.
                    object.setProperty(attrCode, loadedObject.getProperty(attrCode));

                    // The row is refreshed only when the context has metainfo whose FQN equals the
                    // loaded object's metaclass. On a mismatch the object still gets the new
                    // value, but the widget keeps showing the old one.
                    if (oldMetaClass != null)
                    {
                        Object newMetaClass = loadedObject.getMetaClass();
                        boolean isSame = oldMetaClass.getFqn().equals(newMetaClass);
                        if (isSame)
                        {
                            changePropertyValue(attrCode, loadedObject.getProperty(attrCode));
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers the over/out handler pair on an HTML caption, passing the description to the over
     * handler; used only when descriptions are not shown inline.
     */
    private void addMouseHandlers(HTML htmlCaptionWidget, final String description)
    {

        htmlCaptionWidget.addMouseOverHandler(new MouseOverAttrTitleHandler(htmlCaptionWidget, description));
        htmlCaptionWidget.addMouseOutHandler(new MouseOutAttrTitleHandler(htmlCaptionWidget));
    }

    /**
     * Rows currently in the display, keyed by attribute code. It is rebuilt by refreshProperties
     * and read by the event handlers. An empty map hides the table.
     */
    protected Map<String /* attrCode */, HasProperties.PropertyRegistration<Object>> propertyRegistrations = new HashMap<String, HasProperties.PropertyRegistration<Object>>();
    /**
     * Assigned in the tool panel build callback and null until then, which is why every use checks
     * it.
     */
    protected ToolPanelContentPresenter<DynaContext> toolPanelPresenter;

    @Inject
    private PresentationFactories prsFactories;
    @Inject
    private DynaformContentFactory contentFactory;
    @Inject
    private PropertiesGinjector.PropertyCreator propertyCreator;
    @Inject
    private MetainfoUtils metainfoUtils;

    @Inject
    public AbstractPropertyListContentPresenter(HasPropertiesContentDisplay display, EventBus eventBus,
            String debugPrefix)
    {
        super(display, eventBus, debugPrefix);
    }

    /**
     * Does nothing when attrCode has no row, or when the row's property is still null because its
     * widget has not arrived. In that case createProperty later sets the value it captured when
     * the row was created.
     */
    public void changePropertyValue(String attrCode, Object value)
    {
        final HasProperties.PropertyRegistration<Object> propertyRegistration = propertyRegistrations.get(attrCode);
        if (propertyRegistration != null)
        {
            final HasProperties.Property<Object> property = propertyRegistration.getProperty();
            if (property != null)
            {
                property.setValue(value);
            }
        }
    }

    @Override
    public void onReveal()
    {
        super.onReveal();
        // Rebuilds rows every time the content is revealed, so values reflect the current context
        // object.
        refreshDisplay();
    }

    @Override
    public void onUpdatePermissions(UpdatePermissionsEvent event)
    {
        if (null != toolPanelPresenter)
        {
            // Permission updates reach only the tool panel; the rows are not rebuilt here.
            toolPanelPresenter.onUpdatePermissions(event);
        }
    }

    @Override
    public void refreshDisplay()
    {
        if (null != toolPanelPresenter)
        {
            toolPanelPresenter.refreshDisplay();
        }
        // Must run before the visibility check, because rows are registered synchronously in
        // createProperty even though their widgets come later.
        refreshProperties();
        getDisplay().setCaptionVisible(getContent().isShowCaption(), isWindow());
        // Прячем таблицу, если она пустая
        getDisplay().setVisible(!propertyRegistrations.isEmpty());
    }

    /**
     * Добавляет свойство в таблицу свойств.
     * <p>
     * Создаёт свойство и настраивает его. Перекрывая этот метод, можно изменять состав и содержание таблицы свойств.
     */
    protected void createPropertyRegistration(DtObject dto, Attribute attr)
    {
        // The row is keyed by attribute code, so a repeated code in the group replaces the earlier
        // registration in the map.
        final String attrCode = attr.getCode();
        final HasProperties.PropertyRegistration<Object> propertyRegistration = createProperty(attr,
                dto.getProperty(attrCode));
        propertyRegistrations.put(attrCode, propertyRegistration);
        DebugIdBuilder.ensureDebugId(propertyRegistration.getProperty(), attrCode);
    }

    /**
     * Возвращает атрибуты группы, отображаемой таблицей свойств
     *
     * @return атрибуты группы
     */
    protected List<Attribute> getAttributes()
    {
        // Depends on getContext() and its metainfo being non-null; refreshProperties calls this
        // only after checking the context and its object.
        return getContext().getMetainfo().getGroupAttributes(getContent().getAttributeGroup());
    }

    /**
     * Возвращает флаг готовности
     *
     * @return флаг готовности
     */
    protected ReadyState getReadyState()
    {
        return getContext().getReadyState();
    }

    /**
     * Возвращает флаг наличия доступа к атрибуту
     *
     * @return флаг наличия доступа
     */
    protected Boolean hasReadPermission(DtObject dto, Attribute attr)
    {
        // A null permission counts as no access, so the attribute gets no row.
        final Boolean hasReadPermission = dto.hasReadPermission(attr.getCode());
        return hasReadPermission != null ? hasReadPermission : Boolean.FALSE;
    }

    /**
     * Проверяет находится ли таблица на окне
     *
     * @return результат проверки
     */
    protected boolean isWindow()
    {
        // Walks up the parent chain, so a table nested at any depth inside a Window content yields
        // true.
        for (Content current = getContent(); current != null; current = current.getParent())
        {
            if (current instanceof Window)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onBind()
    {
        // The caption is localized once at bind time and is not updated by later refreshes.
        final String propertyListCaption = metainfoUtils.getLocalizedValue(getContent().getCaption());
        getDisplay().setCaption(propertyListCaption);
        addContextHandler(ContextChangedEvent.getType(), new MyContextChangedHandler());
        addContextHandler(FieldChangedEvent.getType(), new PropertyListFieldChangedHandler());
        // Object loads arrive on the global event bus rather than the context bus, so the handler
        // filters by this table's object.
        registerHandler(eventBus.addHandler(ObjectLoadedEvent.getType(), new PropertyListObjectLoadedHandler()));
        // Injects the property description styles before any row can display a description.
        WidgetResources.INSTANCE.propertyDescription().ensureInjected();
        // The tool panel is built asynchronously. On success it is stored, attached as the action
        // bar, and the table is refreshed again so the panel reflects the current state.
        contentFactory.build(getContent().getToolPanel(), getContext(),
                new BasicCallback<ToolPanelContentPresenter<DynaContext>>(getReadyState(), getDisplay())
        {
            @Override
            protected void handleSuccess(ToolPanelContentPresenter<DynaContext> value)
            {
                toolPanelPresenter = value;
                getDisplay().bindActionBar(toolPanelPresenter.getDisplay());
                refreshDisplay();
            }
        });
    }

    @Override
    protected void onUnbind()
    {
        // Unbinds this presenter first, then the tool panel if it was ever built.
        super.onUnbind();
        if (null != toolPanelPresenter)
        {
            toolPanelPresenter.unbind();
        }
    }

    /**
     * Перестраивает свойства таблицы
     */
    protected void refreshProperties()
    {
        // Clearing happens before the null checks, so a missing context or object leaves an empty,
        // hidden table.
        getDisplay().clearProperties();
        propertyRegistrations.clear();
        if (null == context)
        {
            return;
        }
        final DtObject dto = getContext().getObject();
        if (null == dto)
        {
            return;
        }
        for (Attribute attr : getAttributes())
        {
            // hasReadPermission never returns null, so unboxing here cannot fail on a missing
            // permission entry.
            if (hasReadPermission(dto, attr))
            {
                createPropertyRegistration(dto, attr);
            }
        }
    }

    /**
     * Создаёт свойство для атрибута; виджет представления проставляется в него асинхронно.
     */
    HasProperties.PropertyRegistration<Object> createProperty(final Attribute attr, @Nullable Object attrValue)
    {
        // Adds the row with a null property at once, so the registration exists before the
        // asynchronous widget arrives.
        final HasProperties.PropertyRegistration<Object> propertyRegistration = getDisplay()
                .add((HasProperties.Property<Object>)null);
        // попытка получить фабрику представления
        final String viewPresentationCode = attr.getViewPresentation().getCode();
        final PresentationFactoryView<?, ?> prsFactory = prsFactories.getViewPresentationFactory(viewPresentationCode);
        DtObject dto = getContext().getObject();
        // The presentation context is bound to the context object as it is at row creation.
        PresentationContext context = (PresentationContext)new PresentationContext(attr).setObject(dto);

        // Wide presentations are those whose view code is listed in WIDE_ATTR_CODES; the flag is
        // passed to propertyCreator.
        final boolean isWide = Constants.Presentations.WIDE_ATTR_CODES.contains(viewPresentationCode);
        prsFactory.createWidget(context, new ContextualCallback<IsWidget>(getContext())
        {
            @Override
            protected void handleSuccess(IsWidget widget)
            {
                // The caption is the title plus a colon; for example, the title "Status" becomes
                // "Status:".
                final HasProperties.Property<Object> property = propertyCreator.create(attr.getTitle() + ":", widget,
                        isWide);

                String description = attr.getDescription();
                // A non-null description is set inline when the content enables attribute
                // descriptions, even if it is empty. Otherwise, hover handlers are added only for
                // a non-empty description on an HTML caption.
                if (description != null)
                {
                    if (getContent().isShowAttrDescription())
                    {
                        property.setDescription(description);
                    }
                    else if (!StringUtilities.isEmpty(description)
                            && property.getCaptionWidget() instanceof HTML)
                    {
                        HTML htmlCaptionWidget = (HTML)property.getCaptionWidget();
                        addMouseHandlers(htmlCaptionWidget, description);
                    }
                }

                // The property is attached before its value is set. attrValue is the value read
                // when the row was created, so an edit made in between is overwritten here.
                propertyRegistration.setProperty(property);
                property.setValue(attrValue);
            }
        });
        return propertyRegistration;
    }
}
