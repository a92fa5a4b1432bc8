/*
 * Dialog presenter that edits an existing import configuration. onBind preloads the given
 * container's localized title and XML, and onApply sends both with the container's UUID. On
 * success the returned titles, config container and parameters are copied back into the same
 * container object, so holders of that reference see the change without reloading it.
 */
package ru.weldalix.advimport.client.admin.config.presenters;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.annotation.CheckForNull;
import javax.inject.Inject;

import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.advimport.shared.dispatch.EditConfigurationAction;
import ru.weldalix.advimport.shared.dispatch.GetConfigurationResponse;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.PresenterCommandCallback;
import ru.weldalix.core.shared.common.I18nUtil;

/**
 * Презентер для редактирования конфигурации импорта.
 * 
 */
public class EditConfigurationPresenter extends AbstractConfigurationPresenter
{
    @CheckForNull
    final ImportConfigContainer cnt;
    @Inject
    I18nUtil i18nUtil;

    @Inject
    public EditConfigurationPresenter(@Assisted ImportConfigContainer cnt, @Assisted EventBus presenterEventBus,
        PropertyDialogDisplay display, EventBus eventBus)
    {
        super(presenterEventBus, display, eventBus);
        this.cnt = cnt;
    }

    @Override
    public void onApply()
    {
        // Without a container there is no UUID to address, so apply sends nothing.
        if(null == cnt)
        {
            return;
        }

        if(!validation.validate())
        {
            return;

        }
        EditConfigurationAction a = new EditConfigurationAction(cnt.getUUID(), title.getValue(),
            conf.getValue());
        getService().execute(a,
            new PresenterCommandCallback<GetConfigurationResponse>(getDisplay(), "refresh", presenterEventBus)
            {
            @Override
            protected void handleSuccess(GetConfigurationResponse value)
            {
                // Unbinds first, then copies the server's version into the local container before
                // the base callback runs the "refresh" command.
                EditConfigurationPresenter.this.unbind();
                if(null != cnt)
                {
                    i18nUtil.copyI18nTitles(value.get(), cnt);
                    cnt.setConfigContainer(value.get().getConfigContainer());
                    cnt.setParameters(value.get().getParameters());
                }
                super.handleSuccess(value);
            }
            });
    }


    @Override
    protected void onBind()
    {
        setCaption(messages.advImportEditConfiguration());
        super.onBind();
        if(null != cnt)
        {
            // Values are set after the base onBind, so they go into fields that are already
            // configured and added, and before display, so the dialog opens filled.
            title.setValue(i18nUtil.getLocalizedTitle(cnt));
            conf.setValue(cnt.getConfigContainer().getConfig());
        }
        getDisplay().display();
    }
}
