/*
 * Drives a multi-field input dialog built from a Form component. Binding creates one property
 * widget per field, keyed by field name in propertyRegistrations, then wires checkboxes that
 * toggle other fields' visibility and fields whose change triggers a refresh. A refresh sends the
 * form with its current values to the server or to a client controller. On reply it swaps in the
 * returned form and environment and updates only the fields the reply names. Apply validates,
 * sends the values, refreshes the page or the given target, and then unbinds the dialog; init
 * registers the presenter in the shared holder and onUnbind clears it.
 */
package ru.weldalix.guic.client.components;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.TabOrderHelper;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.core.client.widgets.HasProperties.PropertyRegistration;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.guic.client.ComponentPresenters;
import ru.weldalix.guic.client.HasRefreshAsync;
import ru.weldalix.guic.client.components.fields.FieldFactory;
import ru.weldalix.guic.client.controller.ClientControllersRegistry;
import ru.weldalix.guic.client.controller.IFormClientController;
import ru.weldalix.guic.shared.components.CheckBoxField;
import ru.weldalix.guic.shared.components.ComponentBase;
import ru.weldalix.guic.shared.components.Field;
import ru.weldalix.guic.shared.components.FieldOnChange;
import ru.weldalix.guic.shared.components.Form;
import ru.weldalix.guic.shared.dispatch.ApplyFormAction;
import ru.weldalix.guic.shared.dispatch.ComponentDto;
import ru.weldalix.guic.shared.dispatch.RefreshFormAction;
import ru.weldalix.guic.shared.environment.IUIEnvironment;
import ru.weldalix.guic.shared.environment.UIEnvironment;
import ru.weldalix.metainfoadmin.client.PropertyFormDisplay;

/**
 * Логика отображения и взаимодействия с формой ввода нескольких полей.
 */
public class FormPresenter extends OkCancelPresenter<PropertyFormDisplay> implements IComponentPresenter
{
    /**
     * Replaced by each refresh reply, so later requests carry the environment that the server or
     * controller returned.
     */
    protected IUIEnvironment env;
    /**
     * Replaced by each refresh reply. Handlers look fields up by name, so they keep working
     * against the new Form objects.
     */
    protected Form component;
   

    /**
     * When null, apply refreshes the holder's place presenter instead.
     */
    private HasRefreshAsync refreshAfterAction = null;
    @Inject
    private FieldFactory fieldFactory;
    @Inject
    private DispatchAsync dispatch;
    @Inject
    private ComponentPresenters holder;
    @Inject
    private Processor validation;
    @Inject
    private ClientControllersRegistry controllers;
    /**
     * Хранит все зарегистрированные {@link PropertyRegistration} (их очистка при переустановке формы)
     */
    private Map<String, PropertyRegistration<?>> propertyRegistrations = new HashMap<String, PropertyRegistration<?>>();

    @Inject
    public FormPresenter(PropertyFormDisplay display, @Named("new") EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public String getDebugId()
    {
        return component.getDebugId();
    }

    @Override
    public IUIEnvironment getEnvironment()
    {
        return env;
    }

    @Override
    public String getTitle()
    {
        return component.getTitle();
    }

    /**
     * Exposes the validation processor that onApply checks before sending anything.
     */
    public Processor getValidation()
    {
        return validation;
    }

    @Override
    public void init(ComponentBase component, IUIEnvironment env)
    {
        this.component = (Form)component;
        this.env = env;
        // Makes this the form that the shared holder points to, until onUnbind resets it to null.
        holder.setFormPresenter(this);
    }

    @Override
    public void onApply()
    {
        // A failed validation stops here: nothing is sent and the dialog stays open.
        if(!validation.validate())
            return;
        // Values are read at apply time from every registered property, hidden fields included.
        UIEnvironment env = createPropertyValuesEnvironment();
        ApplyFormAction action = new ApplyFormAction();
        action.setComponent(new ComponentDto(this.component, env));
        dispatch.execute(action, new BasicCallback<SimpleResult<Void>>()
        {
            @Override
            protected void handleSuccess(SimpleResult<Void> value)
            {
                // Falls back to the place presenter kept in the holder when no target was set.
                HasRefreshAsync hasRefresh = refreshAfterAction != null ? refreshAfterAction : holder.getPlacePresenter();
                hasRefresh.refreshAsync(new BasicCallback<Void>()
                {
                    @Override
                    protected void handleSuccess(Void value)
                    {
                        // The dialog closes only after the refresh finishes. If apply fails, the
                        // callback's handleSuccess never runs, so the dialog stays open and the
                        // error goes to the display's error handler.
                        FormPresenter.this.unbind();
                    }
                });
            }
        }.setErrorMessageHandler(display));
    }

    /**
     * Устанавливает презентер для обновления после выполнения действия (сохранения формы).
     * 
     * @param refreshAfterAction
     */
    public void setRefreshAfterAction(HasRefreshAsync refreshAfterAction)
    {
        this.refreshAfterAction = refreshAfterAction;
    }

    @Override
    protected void onBind()
    {
        // Fields must be created before both handler passes, because those passes fetch each
        // field's registration by name. The dialog is shown only after everything is wired.
        super.onBind();
        setCaption(component.getTitle());
        bindFields();
        bindVisibilityCHs();
        bindRefreshCHs();
        display.setFixed(component.isFixed());
        display.display();
    }

    @Override
    protected void onUnbind()
    {
        super.onUnbind();
        // Each property is unbound and its registration removed. Iteration follows HashMap order,
        // so no ordering between fields can be relied on here.
        for( PropertyRegistration<?> pr : propertyRegistrations.values() )
        {
            pr.getProperty().unbind(new BasicCallback<>());
            pr.unregister();
        }
        // Pairs with init, which set this presenter in the holder.
        holder.setFormPresenter(null);
    }

    /**
     * Создаем поля формы
     */
    private void bindFields()
    {
        // For fields A, B and C, each gets a getIndex equal to its position, because only earlier
        // fields are registered at that point. Visibility is applied right after registration
        // because setVisible ignores unregistered names.
        for( Field field : component.getFields() )
        {
            HasProperties.Property<?> property = fieldFactory.create(field, env);
            property.ensureDebugId(field.getDebugId());
            PropertyRegistration<?> pr = display.addProperty(property, getIndex(field));
            // Keyed by field name, so two fields with the same name leave only the later
            // registration in the map.
            propertyRegistrations.put(field.getName(), pr);
            setVisible(field, field.isVisible());
        }
    }

    /**
     * Обработчики изменения значения полей, влияющие на другие поля (но не влияющие на видимость полей) для тех полей,
     * которые определяют изменение других полей.
     */
    private void bindRefreshCHs()
    {
        for( Field field : component.getFields() )
        {
            // Only fields with an onChange rule get a refresh handler.
            if(field.getOnChange() != null)
            {
                @SuppressWarnings("unchecked") Property<Object> property = (Property<Object>)propertyRegistrations.get(field
                        .getName()).getProperty();
                property.addValueChangeHandler(new RefreshChangeHandler(field));
            }
        }
    }

    /**
     * Обработчики изменения видимости полей. Добавляются для той компоненты, которую можно скрывать (сейчас: для
     * чекбоксов).
     */
    private void bindVisibilityCHs()
    {
        for( Field field : component.getFields() )
        {
            if(!(field instanceof CheckBoxField))
                continue;
            CheckBoxField checkBox = (CheckBoxField)field;
            //Если указан параметр - поля, которые зависят от видимости данного поля
            if(!StringUtilities.isEmpty(checkBox.getControlVisibility()))
            {
                // The list is split on commas exactly as given, so "a,b" names fields a and b.
                // Each name is resolved only when the checkbox value changes.
                String[] fields = checkBox.getControlVisibility().split(",");

                //Обработчик изменения видимости полей
                @SuppressWarnings("unchecked") Property<Object> property = (Property<Object>)propertyRegistrations.get(field
                        .getName()).getProperty();
                property.addValueChangeHandler(new VisibilityChangeHandler(fields));
            }
        }
    }

    /**
     * @return копию текущей среды. В копию внесены значения из всех связанных с формой свойств
     */
    private UIEnvironment createPropertyValuesEnvironment()
    {
        // Starts from the current environment and writes each widget's current value under its
        // property code; the code, not the field name, is the key.
        UIEnvironment copy = new UIEnvironment(env);
        for( PropertyRegistration<?> registration : propertyRegistrations.values() )
        {
            Property<?> property = registration.getProperty();
            String code = property.getCode();
            Object value = property.getValue();
            copy.setProperty(code, value);
        }
        return copy;
    }

    /**
     * @param field
     * @return индекс поля, в соответствии с которым поле и должно стоять. Он пропускает поля, добавленные до этого
     */
    private int getIndex(Field field)
    {
        // Counts the earlier fields that are already registered, stopping at the given field. For
        // example, with fields A, B, C and only A registered, C gets 1. If the field is not on the
        // form, every registered field is counted.
        int index = 0;
        for( Field prevFields : component.getFields() )
        {
            if(field.equals(prevFields))
                break;
            if(propertyRegistrations.containsKey(prevFields.getName()))
                index += 1;
        }
        return index;
    }

    /**
     * Обработчик для получения формы с новыми полями после обновления (в зависимости). Вызывается после обновления.
     * 
     * @param field
     * @param dto
     */
    private void onRefreshSuccess(Field field, ComponentDto dto)
    {
        // Environment and form are swapped before refresh, so refresh reads the new fields and
        // passes the new environment to the factory.
        env = dto.getEnvironment();
        component = (Form)dto.getComponent();
        refresh(dto);
        // Focus goes back to the first focusable element inside the widget of the field whose
        // change started the refresh.
        Object widget = propertyRegistrations.get(field.getName()).getProperty().getValueWidget();
        TabOrderHelper.setFocus(TabOrderHelper.findFirstFocusElement(widget), true);
    }

    /**
     * Обновление только нужных компонент из полученных DTO
     * 
     * @param dto
     */
    private void refresh(ComponentDto dto)
    {
        for( Field field : component.getFields() )
        {
            // Visibility is reapplied for every field of the new form, including fields that are
            // not refreshed.
            setVisible(field, field.isVisible());

            //Не нужно обновлять поле, значение которого не должно измениться
            if(!dto.isRefreshComponent(field.getName()))
            {
                continue;
            }
            // The existing widget is updated in place through the field factory; no registration
            // is added or removed.
            Property<?> property = propertyRegistrations.get(field.getName()).getProperty();
            fieldFactory.refresh(property, field, env);
        }
    }

    /**
     * Обращение к серверу за получением новой формы в ответ на заданные значения (при взаимодействии полей)
     * 
     * @param field
     */
    private void refreshAsync(final Field field)
    {
        // The request carries the current form and an environment holding all current field
        // values. The reply is handled by onRefreshSuccess.
        UIEnvironment env = createPropertyValuesEnvironment();
        RefreshFormAction action = new RefreshFormAction();
        action.setComponent(new ComponentDto(this.component, env));
        dispatch.execute(action, new BasicCallback<ComponentDto>(display)
        {
            @Override
            protected void handleSuccess(ComponentDto dto)
            {
                onRefreshSuccess(field, dto);
            }
        });
    }
    
    private void setVisible(Field field, boolean visible)
    {
        // Names with no registration are ignored.
        if(!propertyRegistrations.containsKey(field.getName()))
        	return;
        
        PropertyRegistration<?> pr = propertyRegistrations.get(field.getName());
        display.setVisible(pr.getProperty(), visible);
        pr.getProperty().setVisible(visible);
        // The Field model is updated as well, so the form sent on apply or refresh carries the new
        // visibility.
        field.setVisible(visible);
        // скрытие/отображение текстовых полей требует обновления порядка обхода.
        eventBus.fireEvent(new UpdateTabOrderEvent(false));       
    }

    /**
     * Обработчик события по изменению полей, задающихся на клиенте
     * 
     */
    private class RefreshChangeHandler implements ValueChangeHandler<Object>
    {
        /**
         * Keeps the Field object from bind time. Only its name and onChange rule are used, and
         * lookups by name work against the current form.
         */
        Field field;

        public RefreshChangeHandler(Field field)
        {
            this.field = field;
        }

        @Override
        public void onValueChange(ValueChangeEvent<Object> event)
        {
            FieldOnChange refresh = field.getOnChange();
            // Server rules go through RefreshFormAction. Client rules go to the controller
            // registered under the form's client controller name, which answers either at once
            // (sync) or through a callback (async). A rule that is neither server nor client, or a
            // client rule that is neither sync nor async, does nothing.
            if(refresh.isServer())
            {
                refreshAsync(field);
            }
            else if(refresh.isClient())
            {
                // The registered controller must implement IFormClientController, or the cast
                // fails.
                IFormClientController controller = (IFormClientController)controllers.getController(component.getClientController());
                UIEnvironment env = createPropertyValuesEnvironment();
                if(refresh.isSync())
                {
                    ComponentDto dto = controller.onRefreshSync(component, env);
                    onRefreshSuccess(field, dto);
                }
                else if(refresh.isAsync())
                {
                    controller.onRefreshAsync(component, env, new BasicCallback<ComponentDto>()
                    {
                        @Override
                        protected void handleSuccess(ComponentDto dto)
                        {
                            onRefreshSuccess(field, dto);
                        }
                    });
                }
            }
        }
    }

    /**
     * Обработчик события при изменении видимости полей с помощью другого поля
     * 
     */
    private class VisibilityChangeHandler implements ValueChangeHandler<Object>
    {
        /**
         * Names of the fields whose visibility follows this checkbox.
         */
        String[] fields;

        public VisibilityChangeHandler(String[] fields)
        {
            this.fields = fields;
        }

        @Override
        public void onValueChange(ValueChangeEvent<Object> event)
        {
            Object value = event.getValue();
            // Only Boolean values change visibility: true shows each listed field and false hides
            // it; any other value is ignored. Lookups go against the current form, even after a
            // refresh.
            if(value instanceof Boolean)
            {
                for( String field : fields )
                {
                    // The unchecked cast needs each listed name to resolve to a Field; names not
                    // on the form are skipped.
                    Field child = (Field)component.getChild(field);
                    if(child != null)
                        setVisible(child, (Boolean)value);
                }
            }
        }
    }
}
