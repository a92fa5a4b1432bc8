/*
 * Loads the themes and the stored interface settings in one batch, then builds an editable
 * InterfaceSettingsContext from them. That one context goes to every child setting presenter the
 * injected factories create, and the children edit it in place. Save first asks each validating
 * child, then sends settings rebuilt from the context and reloads the page on success. Cancel
 * drops the children and rebuilds them over a fresh context made from the last loaded settings.
 * The action handler is attached only after loading, so Save and Cancel always find a built
 * context.
 */
package ru.weldalix.metainfoadmin.client.interfaze;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;
import net.customware.gwt.dispatch.shared.BatchAction;
import net.customware.gwt.dispatch.shared.BatchResult;

import ru.weldalix.core.client.ContextPresenter;
import ru.weldalix.core.client.activity.ActivityParams;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.personalsettings.PersonalSettingsContainerActionHandler;
import ru.weldalix.core.client.personalsettings.PersonalSettingsContainerDisplay;
import ru.weldalix.core.client.personalsettings.PersonalSettingsGinModule;
import ru.weldalix.core.client.validation.HasValidate;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.dispatch.GetAllPersonalSettingsAction;
import ru.weldalix.core.shared.dispatch.GetAllPersonalSettingsResponse;
import ru.weldalix.core.shared.dispatch.GetInterfaceSettingsAction;
import ru.weldalix.core.shared.dispatch.GetInterfaceSettingsResult;
import ru.weldalix.core.shared.dispatch.SaveInterfaceSettingsAction;
import ru.weldalix.core.shared.interfacesettings.InterfaceSettings;
import ru.weldalix.core.shared.personalsettings.Theme;

public class InterfaceSettingsContainerPresenter
    extends ContextPresenter<InterfaceSettingsPlace, PersonalSettingsContainerDisplay>
    implements PersonalSettingsContainerActionHandler
{
    /**
     * Factory list in display order; which factories it holds is decided by
     * InterfaceSettingsPresenterProvider.
     */
    @Inject
    @Named(InterfaceSettingsGinModule.INTERFACE_SETTINGS_PRESENTER)
    ArrayList<PersonalSettingsGinModule.PersonalSettingsPresenterFactory<?>> presenterFactories;
    
    @Inject
    DispatchAsync dispatch;

    @Inject
    ActivityParams activityParams;
    
    @Inject
    InterfaceSettingsService settingsService;
    
    /**
     * Settings as last loaded from the server; edits never reach this object, which is why Cancel
     * can rebuild from it.
     */
    private InterfaceSettings interfaceSettings;
    /**
     * Working copy shared by all child presenters; read on Save and replaced on Cancel.
     */
    private InterfaceSettingsContext settings;
    
    @Inject
    protected InterfaceSettingsContainerPresenter(PersonalSettingsContainerDisplay display, 
            EventBus eventBus, 
            @Assisted InterfaceSettingsPlace context)
    {
        super(display, eventBus, context);
    }
    
    @Override
    public void onCancel()
    {
        // Old children still point at the old context, so they are cleared before new ones are
        // created against the new one.
        clearChildPresenters();
        // Edits are discarded by rebuilding from interfaceSettings; the theme list is reused from
        // the current context because themes are fetched only at load.
        settings = createWorkContext(settings.getThemes());
        bindPresenters();
    }
    
    @Override
    public void onSave()
    {
        // Nothing is sent if any validating child fails.
        if (validate()){
            dispatch.execute(new SaveInterfaceSettingsAction(createSettingsFromContext()), 
                    new SafeBasicCallback<EmptyResult>(getDisplay()){
                @Override
                protected void handleSuccess(EmptyResult response)
                {
                    // The reload runs only after the server reports success.
                    Window.Location.reload();
                }
            });
        }
    }
    
    @Override
    protected void onBind()
    {
        initSettings(new BasicCallback<Void>(){
            @Override
            protected void handleSuccess(Void value)
            {
                // Children need the context, so binding waits until the batch has returned and
                // initSettings has built it.
                bindPresenters(); 
            }
        });
    }
    
    private void bindPresenters()
    {
        for (PersonalSettingsGinModule.PersonalSettingsPresenterFactory<?> presenterFactory : presenterFactories){
            Presenter presenter = presenterFactory.create(settings);
            registerChildPresenter(presenter);
            getDisplay().addSettingDisplay2Container(presenter.getDisplay());
        }
        // Set after the children are added, so actions cannot fire before loading has finished.
        getDisplay().setActionHandler(this);
    }
    
    private InterfaceSettings createSettingsFromContext()
    {
        // Argument order is admin theme, operator theme, interface locale, event locale.
        InterfaceSettings interfaceSettings = new InterfaceSettings(
                settings.getCurrentThemeAdmin(), 
                settings.getCurrentThemeOperator(), 
                settings.getCurrentLocale(),
                settings.getEventLocale());
        interfaceSettings.setThemeLogoSettings(settings.getThemesLogoSettings());
        interfaceSettings.setLoginLogoSettings(settings.getLoginLogoSettings());
        interfaceSettings.setFaviconSettings(settings.getFaviconSettings());
        interfaceSettings.setTabTitleSettings(settings.getTabTitleSettings());
        return interfaceSettings;
    }
    
    private InterfaceSettingsContext createWorkContext(List<Theme> allThemes)
    {
        // Every value is read by the service from interfaceSettings, so that field must already be
        // set; parameter order puts favicon before tab title.
        InterfaceSettingsContext context = new InterfaceSettingsContext(allThemes, 
                settingsService.getCurrentLanguage(interfaceSettings),
                settingsService.getCurrentThemeAdmin(interfaceSettings),
                settingsService.getCurrentThemeOperator(interfaceSettings),
                settingsService.getLogoSettings(interfaceSettings),
                settingsService.getLoginLogoSettings(interfaceSettings),
                settingsService.getFaviconSettings(interfaceSettings),
                settingsService.getTabTitleSettings(interfaceSettings),
                settingsService.getCurrentEventLanguage(interfaceSettings)
                );
        return context;
    }
    
    private void initSettings(final AsyncCallback<Void> callback)
    {
        // Both reads go in one batch; the result indexes 0 and 1 below follow this action order,
        // so reordering the actions breaks them.
        BatchAction batch = new BatchAction(BatchAction.OnException.ROLLBACK,
                new GetAllPersonalSettingsAction(),
                new GetInterfaceSettingsAction());

        dispatch.execute(batch, new BasicCallback<BatchResult>(){
            @Override
            protected void handleSuccess(BatchResult response)
            {
                List<Theme> allThemes = response.getResult(0, 
                        GetAllPersonalSettingsResponse.class).getThemes();

                // Must be assigned before createWorkContext, which reads this field.
                interfaceSettings = response.getResult(1, 
                        GetInterfaceSettingsResult.class).getSettings();
                
                settings = createWorkContext(allThemes);
                callback.onSuccess(null);
            }
        });
    }
    
    private boolean validate()
    {
        for (Presenter presenter : getChildPresenters()){
            // Children without HasValidate are skipped; the loop stops at the first failure, so
            // later children are not validated.
            if (presenter instanceof HasValidate && !((HasValidate)presenter).validate()){
                return false;
            }
        }
        return true;
    }
}
