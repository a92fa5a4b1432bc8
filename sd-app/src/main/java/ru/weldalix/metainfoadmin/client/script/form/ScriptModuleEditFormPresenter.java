/*
 * Dialog form for editing a script module. init stores the module and the callback. onBind
 * registers the validators, fills the fields from the module and adds them to the display. onApply
 * validates the fields, copies their values back into the same module object and saves it through
 * the admin metainfo service. On success, the caller's callback receives that module in place of
 * the service's empty result.
 */
package ru.weldalix.metainfoadmin.client.script.form;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.validation.IntegerValidator;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.script.places.OtherCategories;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.client.script.ScriptModuleMessages;
import ru.weldalix.metainfo.shared.script.ScriptModuleDto;

/**
 * Форма диалогового окна для редактирования атрибутов скрипт-модуля.
 *
 */
public class ScriptModuleEditFormPresenter extends OkCancelPresenter<ScriptModuleEditFromDisplay>
        implements CallbackPresenter<ScriptModuleDto, ScriptModuleDto>
{
    /**
     * The module is changed in place by onApply, so the caller's object is the one that gets
     * modified.
     */
    private ScriptModuleDto scriptModule;
    /**
     * This callback receives either the saved module or the save failure.
     */
    private AsyncCallback<ScriptModuleDto> saveCallback;

    @Inject
    private AdminMetainfoServiceAsync metainfoService;

    @Inject
    private Processor validation;

    @Inject
    private SecurityHelper securityHelper;

    @Inject
    private CommonMessages cmess;

    @Inject
    private ScriptModuleMessages smess;

    @Inject
    private NotEmptyValidator notEmpty;

    @Inject
    private IntegerValidator isInteger;

    /**
     * onBind disables the code field, so the user cannot change it, but onApply still copies its
     * value back into the module.
     */
    @Inject
    @Named("text")
    private Property<String> code;

    @Inject
    @Named("textArea")
    private Property<String> description;

    /**
     * The form edits the version as a Long, while the module stores it as a string. onBind and
     * onApply convert between the two.
     */
    @Inject
    @Named("integer")
    private Property<Long> moduleVersion;

    @Inject
    @Named("scriptInput")
    private Property<String> script;

    @Inject
    @Named("checkBox")
    private Property<Boolean> superUserReadable;

    @Inject
    @Named("checkBox")
    private Property<Boolean> superUserWritable;

    @Inject
    public ScriptModuleEditFormPresenter(ScriptModuleEditFromDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void init(ScriptModuleDto value, AsyncCallback<ScriptModuleDto> callback)
    {
        scriptModule = value;
        saveCallback = callback;
    }

    @Override
    public void onApply()
    {
        super.onApply();
        // If any registered validator fails (empty script or non-integer version), nothing is
        // copied into the module and nothing is sent.
        if (!validation.validate())
        {
            return;
        }
        scriptModule.setCode(code.getValue());
        scriptModule.setDescription(description.getValue());
        // A null field stays null; a value of 3 is stored as "3".
        scriptModule.setModuleVersion(
                moduleVersion.getValue() == null ? null : moduleVersion.getValue().toString());
        scriptModule.setScript(script.getValue());
        scriptModule.setSuperUserReadable(superUserReadable.getValue());
        scriptModule.setSuperUserWritable(superUserWritable.getValue());
        // The decorator turns the service's EmptyResult into scriptModule, so saveCallback gets
        // the edited object itself.
        metainfoService.editScriptModule(scriptModule, new CallbackDecorator<EmptyResult, ScriptModuleDto>(saveCallback)
        {
            @Override
            protected ScriptModuleDto apply(EmptyResult from)
            {
                return scriptModule;
            }
        });
    }

    @SuppressWarnings("boxing")
    @Override
    protected void onBind()
    {
        super.onBind();
        // These rules are checked in onApply by validation.validate(). The script must not be
        // empty, and the version must be an integer.
        validation.validate(script, notEmpty);
        validation.validate(moduleVersion, isInteger);
        // Without a module from init, the fields keep their injected defaults.
        if (scriptModule != null)
        {
            code.setValue(scriptModule.getCode());
            description.setValue(scriptModule.getDescription());
            // A stored version of "7" becomes 7. Long.valueOf throws NumberFormatException for
            // text that is not a whole decimal number, such as "1.2".
            moduleVersion.setValue(
                    scriptModule.getModuleVersion() == null ? null : Long.valueOf(scriptModule.getModuleVersion()));
            superUserReadable.setValue(scriptModule.getSuperUserReadable());
            superUserWritable.setValue(scriptModule.getSuperUserWritable());
            script.setValue(scriptModule.getScript());
        }
        // The category attribute is set on the script widget's DOM element. Its value is the
        // lower-cased enum name, which marks the input as script module code.
        script.getValueWidget().asWidget().getElement().setAttribute(
                "category", OtherCategories.SCRIPT_MODULE.name().toLowerCase());
        code.setCaption(cmess.code());
        code.setDisable();
        getDisplay().add(code);
        description.setCaption(cmess.description());
        description.ensureDebugId("description");
        getDisplay().add(description);
        moduleVersion.setCaption(smess.moduleVersion());
        moduleVersion.ensureDebugId("moduleVersion");
        getDisplay().add(moduleVersion);
        script.ensureDebugId("script");
        script.setCaption(smess.text());
        script.setValidationMarker(true);
        getDisplay().add(script);

        // The superuser flags are shown only when isWeldalix is true; otherwise the hidden
        // checkboxes still get written back in onApply.
        if (securityHelper.isWeldalix())
        {
            superUserReadable.setCaption(smess.superUserReadable());
            superUserReadable.ensureDebugId("superUserReadable");
            getDisplay().add(superUserReadable);
            superUserWritable.setCaption(smess.superUserWritable());
            superUserWritable.ensureDebugId("superUserWritable");
            getDisplay().add(superUserWritable);
        }
        getDisplay().setFixed(false);
        getDisplay().setCaptionText(smess.moduleEditing());
        // The dialog is shown only after every field has been added, so it opens with its full
        // content.
        getDisplay().display();
    }
}
