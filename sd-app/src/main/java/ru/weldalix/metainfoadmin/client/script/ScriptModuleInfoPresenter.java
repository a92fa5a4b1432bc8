/*
 * Displays the properties of one script module as captioned rows in an info display, with a
 * toolbar whose edit and delete buttons depend on the current user and on the module. The module
 * must be passed to init before bind, because onBind builds the toolbar from it and then calls
 * refreshDisplay, which copies its values into the rows and refreshes the toolbar. Rows and
 * buttons are created once, at bind. A later init followed by refreshDisplay only updates the
 * shown values and the toolbar state.
 */
package ru.weldalix.metainfoadmin.client.script;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.common.OnStartRefreshCallback;
import ru.weldalix.core.client.common.ResourceCallback;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.client.script.ScriptModuleMessages;
import ru.weldalix.metainfo.shared.script.ScriptModuleDto;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;

/**
 * Страница информации о модуле скриптов.
 */
public class ScriptModuleInfoPresenter extends BasicPresenter<InfoDisplay>
{
    /**
     * Обвертка аргументов для комманд для toolbar'а 
     */
    public final class ScriptModuleParam extends CommandParam<ScriptModuleDto, ScriptModuleDto>
    {
        /**
         * Command parameter for the edit button: the ValueSource reads the presenter's
         * scriptModule field each time getValue is called, so the command gets whatever module
         * init last stored, not the one present when the button was made.
         */
        public ScriptModuleParam(AsyncCallback<ScriptModuleDto> callback)
        {
            super(new FactoryParam.ValueSource<ScriptModuleDto>()
            {
                @Override
                public ScriptModuleDto getValue()
                {
                    return scriptModule;
                }
            }, callback);
        }
    }

    @Inject
    private SecurityHelper securityHelper;

    @Inject
    private PlaceController placeController;

    @Inject
    private CommonMessages cmessages;

    @Inject
    private ScriptModuleMessages scriptMesages;

    @Inject
    private ButtonFactory buttonFactory;

    @Inject
    @Named("text")
    private HasProperties.Property<String> code;

    @Inject
    @Named("htmlText")
    private HasProperties.Property<String> description;

    @Inject
    @Named("text")
    private HasProperties.Property<String> moduleVersion;

    @Inject
    @Named("booleanImage")
    private HasProperties.Property<Boolean> superUserReadable;

    @Inject
    @Named("booleanImage")
    private HasProperties.Property<Boolean> superUserWritable;

    @Inject
    @Named("script")
    private HasProperties.Property<String> script;

    /**
     * Null until init is called; initToolbar and setProperties dereference it without a check.
     */
    private ScriptModuleDto scriptModule;
    private final ToolBarDisplayMediator<ScriptModuleDto> toolBar;

    @Inject
    public ScriptModuleInfoPresenter(InfoDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        // Wraps the display's toolbar; buttons are added later in initToolbar, and the mediator is
        // bound there after the last one.
        this.toolBar = new ToolBarDisplayMediator<ScriptModuleDto>(getDisplay().getToolBar());
    }

    /**
     * Only stores the module; the display is not touched until refreshDisplay runs, either from
     * onBind or from a later explicit call.
     */
    public void init(ScriptModuleDto scriptModule)
    {
        this.scriptModule = scriptModule;
    }

    @Override
    public void refreshDisplay()
    {
        super.refreshDisplay();
        setProperties();
        toolBar.refresh(scriptModule);
    }

    @Override
    protected void onBind()
    {
        getDisplay().setTitle(cmessages.properties());

        // The toolbar and the rows must exist before refreshDisplay below, which fills the rows
        // and refreshes the toolbar.
        initToolbar();
        addProperties();
        refreshDisplay();
    }

    /**
     * The add order here is the order of the rows on screen: code, description, version, the two
     * superuser flags when shown, then the script text. Each row gets a fixed debug id.
     */
    private void addProperties()
    {
        code.setCaption(cmessages.code());
        code.ensureDebugId("codeCaption");
        getDisplay().add(code);
        description.setCaption(cmessages.description());
        description.ensureDebugId("descriptionCaption");
        getDisplay().add(description);
        moduleVersion.setCaption(scriptMesages.moduleVersion());
        moduleVersion.ensureDebugId("moduleVersionCaption");
        getDisplay().add(moduleVersion);

        // The superuser flag rows are only added for a user for whom isWeldalix is true, yet
        // setProperties still sets their values for every user.
        if (securityHelper.isWeldalix())
        {
            superUserReadable.setCaption(scriptMesages.superUserReadable());
            superUserReadable.ensureDebugId("superUserReadableCaption");
            getDisplay().add(superUserReadable);

            superUserWritable.setCaption(scriptMesages.superUserWritable());
            superUserWritable.ensureDebugId("superUserWritableCaption");
            getDisplay().add(superUserWritable);
        }
        script.setCaption(scriptMesages.text());
        script.ensureDebugId("scriptCaption");
        getDisplay().add(script);

    }

    private ButtonPresenter<ScriptModuleDto> addTool(String btn, String title, String cmd,
            CommandParam<ScriptModuleDto, ?> param)
    {
        // The factory result is cast unchecked to the module-typed button presenter before it
        // joins the toolbar.
        @SuppressWarnings("unchecked")
        ButtonPresenter<ScriptModuleDto> buttonPresenter =
                (ButtonPresenter<ScriptModuleDto>)buttonFactory.create(btn, title, cmd, param);
        toolBar.add(buttonPresenter);
        return buttonPresenter;
    }

    /**
     * Decides which buttons exist from the user and the module as they are at bind time, and the
     * choice is not revisited when the module changes. toolBar.bind runs only after every button
     * has been added.
     */
    private void initToolbar()
    {
        // Edit is offered to a user for whom isWeldalix is true, or when the module is marked
        // superuser-writable; a null flag counts as not writable.
        if (securityHelper.isWeldalix() || Boolean.TRUE.equals(scriptModule.getSuperUserWritable()))
        {
            addTool("edit", cmessages.edit(), "editScriptModule",
                    new ScriptModuleParam(new OnStartRefreshCallback<ScriptModuleDto>(getDisplay(), this)));

        }
        // Delete is hidden from other users only for modules whose author is exactly "weldalix"; a
        // null author still shows the button.
        if (securityHelper.isWeldalix() || !"weldalix".equals(scriptModule.getAuthor()))
        {
            // Unlike edit, the delete parameter holds the module object passed here rather than
            // reading the field later. On success the user is sent to the module list; failures go
            // to ResourceCallback's own handling.
            addTool("del", cmessages.delete(), "deleteScriptModule",
                    new CommandParam<ScriptModuleDto, EmptyResult>(scriptModule,
                            new ResourceCallback<EmptyResult>(cmessages)
                            {
                                @Override
                                public void onSuccess(EmptyResult result)
                                {
                                    placeController.goTo(ScriptModulesPlace.INSTANCE);
                                }
                            }));
        }
        toolBar.bind();
    }

    /**
     * Copies each DTO field into its row. The two flags are unboxed with null shown as false, so a
     * module whose getSuperUserReadable() is null displays the same as one with false.
     */
    private void setProperties()
    {
        code.setValue(scriptModule.getCode());
        description.setValue(scriptModule.getDescription());
        moduleVersion.setValue(scriptModule.getModuleVersion());
        superUserReadable.setValue(scriptModule.getSuperUserReadable() == null ? false
                : scriptModule.getSuperUserReadable());
        superUserWritable.setValue(scriptModule.getSuperUserWritable() == null ? false
                : scriptModule.getSuperUserWritable());
        script.setValue(scriptModule.getScript());
    }
}
