/*
 * Dialog presenter that creates a new import configuration from the entered title and XML through
 * the dispatch service, reusing the fields and checks of its base class.
 */
package ru.weldalix.advimport.client.admin.config.presenters;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.advimport.shared.dispatch.AddConfigurationAction;
import ru.weldalix.advimport.shared.dispatch.GetConfigurationResponse;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.PresenterCommandCallback;

/**
 * Презентер для добавления новой конфигурации импорта.
 * 
 */
public class AddConfigurationPresenter extends AbstractConfigurationPresenter
{
    /**
     * The assisted configuration argument is accepted only so the constructor fits the shared
     * factory signature; it is never stored and may be null.
     */
    @Inject
    public AddConfigurationPresenter(@Nullable @Assisted ImportConfigContainer cnt,
        @Assisted EventBus presenterEventBus,
        PropertyDialogDisplay display, EventBus eventBus)
    {
        super(presenterEventBus, display, eventBus);
    }

    @Override
    public void onApply()
    {
        // Any failing not-empty check stops apply here, before a request is sent.
        if(!validation.validate())
        {
            return;
        }

        getService().execute(new AddConfigurationAction(title.getValue(), conf.getValue()),
            new PresenterCommandCallback<GetConfigurationResponse>(getDisplay(), "refresh", presenterEventBus)
            {
            @Override
            protected void handleSuccess(GetConfigurationResponse value)
            {
                // The dialog is unbound only once the server confirms the add, then the base
                // callback runs with the "refresh" command and the presenter bus.
                AddConfigurationPresenter.this.unbind();
                super.handleSuccess(value);
            }

            @Override
            protected boolean useSafetySTOutHandler()
            {
                return true;
            }
            });
    }


    @Override
    protected void onBind()
    {
        setCaption(messages.advImportAddConfiguration());
        super.onBind();
        getDisplay().display();
    }

}
