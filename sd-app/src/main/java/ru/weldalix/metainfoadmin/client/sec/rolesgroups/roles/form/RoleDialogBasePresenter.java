/*
 * Builds and runs the create/edit dialog for a role, with a title, a code, a class drop-down and
 * up to three checkbox-plus-script pairs. The loadData callback stores the application settings.
 * onBind then adds the fields, attaches validators, starts the async class list load and creates
 * the script pairs. initScriptProperties reads those stored settings, so that callback must have
 * run before onBind. Subclasses hook in through beforeInitScriptProperties and onInitMetaClasses,
 * and read the entered scripts through getProperties.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles.form;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.UIObject;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.validation.HasValidationCallback;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.validation.RoleCodeValidator;
import ru.weldalix.core.client.validation.StringLengthValidator;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.TextBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.shared.script.places.RoleCategories;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.SuccessReadyState;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfoadmin.client.forms.DialogMessages;
import ru.weldalix.metainfoadmin.client.sec.DialogPresenter;
import ru.weldalix.metainfoadmin.client.sec.SecMessages;

/**
 * Базовый класс формы редактирования/создания роли.
 *
 */
public abstract class RoleDialogBasePresenter<F extends ObjectForm> extends OkCancelPresenter<PropertyDialogDisplay> implements DialogPresenter<Role,F>
{
    @Inject
    @Named("textBox")
    protected Property<String> title;

    @Inject
    @Named("textBox")
    protected Property<String> code;

    /**
     * Each script checkbox here is paired with a script input below. initScriptFields wires each
     * pair so that ticking the box shows the input and makes it required.
     */
    @Inject
    @Named("checkBox")
    protected Property<Boolean> showAccessScript;

    @Inject
    @Named("checkBox")
    protected Property<Boolean> showOwnersScript;

    @Inject
    @Named("scriptInput")
    protected Property<String> accessScript;

    @Inject
    @Named("scriptInput")
    protected Property<String> ownersScript;

    /**
     * Filled asynchronously in onBind: captions are class titles and item values are class FQN
     * strings.
     */
    @Inject
    @Named("listBoxWithEmptyOpt")
    protected Property<String> metaClass;

    @Inject
    @Named("checkBox")
    protected Property<Boolean> applyListFilter;

    @Inject
    @Named("scriptInput")
    protected Property<String> listFilterScript;

    @Inject
    protected MetainfoServiceAsync metainfoService;

    @Inject
    protected MetainfoModificationServiceAsync metainfoModificationService;

    @Inject
    protected SecMessages messages;

    @Inject
    protected CommonMessages cmessages;

    @Inject
    protected DialogMessages dmessages;

    @Inject
    protected Processor validation;

    @Inject
    private NotEmptyValidator notEmptyValidator;

    @Inject
    private StringLengthValidator stringLengthValidator;

    @Inject
    private RoleCodeValidator roleCodeValidator;

    @Inject
    protected Dialogs dialog;
    @Inject
    MetainfoUtils metainfoUtils;
    /**
     * Stays null until the loadData callback stores the result, and initScriptProperties
     * dereferences it.
     */
    private Settings applicationSettings;

    /**
     * Обработчик флажка показа скрипта. При установке флажка поле скрипта
     * показывается и становится обязательным, при снятии - скрывается и
     * перестает проверяться.
     *
     */
    private class ScriptVisibleHandler implements ValueChangeHandler<Boolean>
    {
        private final Property<String> script;

        public ScriptVisibleHandler(Property<String> script)
        {
            this.script = script;
        }

        @Override
        public void onValueChange(ValueChangeEvent<Boolean> event)
        {
            if (event.getValue())
            {
                // The non-empty rule is registered as the field is shown, so a visible script
                // cannot be saved blank.
                validation.validate(script, notEmptyValidator);
                setVisible(script, true);
            }
            else
            {
                // Dropping validation keeps a hidden, empty script from blocking the OK action.
                validation.unvalidate(script);
                setVisible(script, false);
            }
        }
    }

    /**
     * Attached only to showAccessScript but checks all three checkboxes. It fails with one message
     * naming the three captions when none is ticked.
     */
    private class ShowScriptsValidator implements Validator<Boolean>
    {

        @Override
        public boolean validate(HasValueOrThrow<Boolean> hasValue, HasValidationCallback callback)
        {
            if (!showAccessScript.getValue() && !showOwnersScript.getValue()
                    && !applyListFilter.getValue())
            {
                callback.addValidationMessage(messages.needSelectAtLeastOneScript(messages.hasScriptedAccess(),
                        messages.hasScriptedOwners(), messages.enableListFilter()));
                return false;
            }
            return true;
        }

        /**
         * No server call is needed, so the async path simply runs the synchronous check.
         */
        @Override
        public void validateAsync(HasValueOrThrow<Boolean> hasValue, HasValidationCallback callback)
        {
            validate(hasValue, callback);
        }
    }

    /**
     * Hides the parent elements of both the value widget and its caption, so the containers
     * disappear rather than just the inputs.
     */
    private static void setVisible(Property<?> target, boolean value)
    {
        UIObject.setVisible(target.asWidget().getElement().getParentElement(), value);
        UIObject.setVisible(target.getCaptionWidget().asWidget().getElement().getParentElement(), value);
    }

    public RoleDialogBasePresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Hook for subclasses, called in onBind right before the script pairs are created. Checkbox
     * values set here decide which scripts start visible and required.
     */
    protected void beforeInitScriptProperties()
    {

    }

    /**
     * Возвращает свойства со скриптами роли.
     *
     * @return свойства
     */
    protected MapProperties getProperties()
    {
        MapProperties properties = new MapProperties();
        // A script whose checkbox is unticked is stored as an empty string whatever its text. For
        // example, with showOwnersScript false and ownersScript "x", the "ownersScript" key gets
        // "".
        properties.setProperty("script", showAccessScript.getValue() ? accessScript.getValue() : "");
        properties.setProperty("ownersScript", showOwnersScript.getValue() ? ownersScript.getValue() : "");
        properties.setProperty("listFilterScript", applyListFilter.getValue() ? listFilterScript.getValue() : "");
        return properties;
    }

    /**
     * Инициализирует свойство-скрипт фильтрации записей в списке
     */
    protected void initListFilterProperty()
    {
        // The category is the enum name in lower case, here "list_filter"; it is used for debug
        // ids and the widget's category attribute.
        initScriptFields(applyListFilter, listFilterScript, messages.enableListFilter(),
                RoleCategories.LIST_FILTER.name().toLowerCase());
    }

    /**
     * Инициализирует свойства-скрипты
     */
    protected void initScriptProperties()
    {
        // The at-least-one-script rule hangs on the access checkbox, so its message shows there.
        validation.validate(showAccessScript, new ShowScriptsValidator());
        initScriptFields(showAccessScript, accessScript, messages.hasScriptedAccess(),
                RoleCategories.ACCESS.name().toLowerCase());
        initScriptFields(showOwnersScript, ownersScript, messages.hasScriptedOwners(), "owners");
        // The list-filter pair is added to the form only when the loaded settings enable list
        // rights.
        if (applicationSettings.isListRightsEnabled())
        {
            initListFilterProperty();
        }
    }

    @Override
    protected void loadData(SuccessReadyState readyState)
    {
        // Passing readyState to BasicCallback ties the dialog's ready state to the arrival of the
        // settings.
        metainfoService.getSettings(new BasicCallback<Settings>(readyState)
        {
            @Override
            protected void handleSuccess(Settings value)
            {
                applicationSettings = value;
            }
        });
    }

    @Override
    protected void onBind()
    {
        title.setCaption(cmessages.title());
        title.setMaxLength(WidgetConstants.TEXT_MAX_LENGTH);
        title.setValidationMarker(true);
        DebugIdBuilder.ensureDebugId(title, "title");
        getDisplay().add(title);

        code.setCaption(cmessages.code());
        code.setValidationMarker(true);
        DebugIdBuilder.ensureDebugId(code, "code");
        getDisplay().add(code);
        // The max length is applied through the inner text widget only when the injected property
        // is a TextBoxProperty.
        if (code instanceof TextBoxProperty)
        {
            ((TextBoxProperty)code).getValueWidget().setMaxLength(WidgetConstants.TEXT_MAX_LENGTH);
        }
        // Title gets both a length check and a non-empty check, while code gets only the role-code
        // validator.
        validation.validate(title, stringLengthValidator);
        validation.validate(title, notEmptyValidator);
        validation.validate(code, roleCodeValidator);

        metaClass.setCaption(cmessages.clazz());
        DebugIdBuilder.ensureDebugId(metaClass, "metaClass");
        getDisplay().add(metaClass);
        // Requests only classes that are concrete, not catalog items, not system classes and not
        // events.
        metainfoService.getMetaClasses(
                MetaClassFilters.and(MetaClassFilters.isClass(), MetaClassFilters.isNotAbstract(),
                        MetaClassFilters.not(MetaClassFilters.isCatalogItem()), MetaClassFilters.isNotSystem(),
                        MetaClassFilters.isNotEvent()),
                new BasicCallback<List<MetaClassLite>>()
                {
                    @Override
                    protected void handleSuccess(List<MetaClassLite> value)
                    {
                        // Sorted in place before items are added, so the drop-down lists classes
                        // in comparator order.
                        Collections.sort(value, CommonUtils.METACLASSLITE_COMPARATOR);

                        IStringSelectList<?> list = (IStringSelectList<?>)metaClass.getValueWidget();

                        for (MetaClassLite mc : value)
                        {
                            list.addItem(mc.getTitle(), mc.getFqn().toString());
                        }
                        // Runs only after every option is added, so a subclass can preselect a
                        // class that now exists in the list. This may happen after the dialog is
                        // already shown.
                        onInitMetaClasses();
                    }
                });

        // Order matters: the subclass hook sets up state before the script pairs read their
        // checkboxes, and display happens last, after super.onBind.
        beforeInitScriptProperties();
        initScriptProperties();
        super.onBind();
        getDisplay().setFixed(false);
        getDisplay().display();
    }

    protected void onInitMetaClasses()
    {

    }

    /**
     * Assigns debug ids built from the category with "show" and "script" suffixes. A ticked
     * checkbox makes the script required at once, and an unticked one hides it. The attached
     * handler then keeps visibility and validation in step with later clicks.
     */
    private void initScriptFields(Property<Boolean> showScript, Property<String> script, String title, String category)
    {
        DebugIdBuilder.ensureDebugId(showScript, category, "show");
        DebugIdBuilder.ensureDebugId(script, category, "script");

        showScript.setCaption(title);
        getDisplay().add(showScript);

        script.setCaption(cmessages.script());
        script.setValidationMarker(true);
        getDisplay().add(script);

        // Exposes the category on the script input element as a "category" attribute.
        script.getValueWidget().asWidget().getElement().setAttribute("category", category);
        if (showScript.getValue())
        {
            validation.validate(script, notEmptyValidator);
        }
        else
        {
            setVisible(script, false);
        }
        ((CheckBox)showScript.getValueWidget().asWidget()).addValueChangeHandler(new ScriptVisibleHandler(script));
    }
}
