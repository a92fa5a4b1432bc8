/*
 * Dialog presenter for the mass-call form. init stores the DynaContext; binding then either
 * reloads the context's object from the server and copies its properties onto the local object
 * (object-list contexts) or proceeds at once, and only after that creates and binds the content
 * presenter and shows the dialog. Apply passes saving to the content presenter and on success
 * announces the loaded object, refreshes the list for object-list contexts and closes. Cancel
 * closes without a server call. init must be called before bind, or the context is null.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.content.massproblem.MassCallResources;
import ru.weldalix.core.client.content.toolbar.actions.ActionExecutedEvent;
import ru.weldalix.core.client.events.ObjectLoadedEvent;
import ru.weldalix.core.client.forms.FormDisplay;
import ru.weldalix.core.client.forms.FormPresenter;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.dispatch.GetDtObjectAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.content.objectlist.listpresentation.ObjectListDynaContext;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.UpdateAdvlistSelectionEvent;

/**
 * Форма интеграции с массовым проблемами.
 */
public class MassCallForm extends FormPresenter
{

    /**
     * The MassCallContent type argument selects the factory bound in MassCallFormGinModule, which
     * creates a MassCallFormContentPresenter for the given context.
     */
    @Inject
    MassCallListsPresenterFactory<MassCallFormGinModule.MassCallContent, DynaContext> contentPresenterFactory;

    @Inject
    MassCallMessages messages;

    @Inject
    CommonMessages commonMessages;

    @Inject
    MassCallResources resources;

    @Inject
    WidgetResources widgetResources;

    @Inject
    DispatchAsync dispatch;

    /**
     * Assigned in continueBinding, so it stays null until binding completes, which for object-list
     * contexts means after the server reply; onApply, revealDisplay and onUnbind all dereference
     * it.
     */
    private MassCallListsPresenter<DynaContext> contentPresenter;
    private DynaContext context;

    @Inject
    public MassCallForm(FormDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    public void init(DynaContext context)
    {
        this.context = context;
    }

    @Override
    public void onApply()
    {
        // The form itself is set as error message handler, so a failed save is reported on the
        // form and the success branch below is skipped.
        contentPresenter.onApply(new SafeBasicCallback<GetDtObjectResponse>(getDisplay())
        {
            @Override
            protected void handleSuccess(GetDtObjectResponse result)
            {
                // The loaded object goes out on the form's own event bus, while the list events
                // below go out on the context's bus.
                eventBus.fireEvent(new ObjectLoadedEvent(result.getObj()));
                if (context instanceof ObjectListDynaContext)
                {
                    Content content = ((ObjectListDynaContext)context).getObjectList();
                    // Marks the action as executed for the list content, then asks the advanced
                    // list to update its selection.
                    context.getEventBus().fireEvent(new ActionExecutedEvent(content));
                    context.getEventBus().fireEvent(new UpdateAdvlistSelectionEvent());
                    // Обновляем данные в списке
                    context.getEventBus().fireEvent(new RefreshContentEvent(content));
                }
                // The form display is destroyed and the form unbound only after a successful
                // save. On error the form stays open.
                MassCallForm.this.getDisplay().destroy();
                MassCallForm.this.unbind();
            }
        }.setErrorMessageHandler(this));
    }

    @Override
    public void onCancel()
    {
        // Closes without contacting the server; onUnbind then also unbinds the content presenter.
        getDisplay().destroy();
        unbind();
    }

    @Override
    public void revealDisplay()
    {
        // The content presenter's reveal waits for the context to be ready before refreshing both
        // list parts; the dialog is shown last.
        super.revealDisplay();
        contentPresenter.revealDisplay();
        getDisplay().display();
    }

    @Override
    protected void onBind()
    {
        if (context instanceof ObjectListDynaContext)
        {
            // Properties from the server are written into the instance obtained from the context
            // rather than replacing it, so the context keeps the same object with refreshed
            // values.
            final DtObject object = context.getObject();
            CommonUtils.assertObjectNotNull(object);
            dispatch.execute(new GetDtObjectAction(object.getUUID()),
                    new ContextualCallback<GetDtObjectResponse>(context, getDisplay())
                    {
                        @Override
                        protected void handleSuccess(GetDtObjectResponse response)
                        {
                            // Every property in the response is copied over; local properties
                            // missing from the response keep their old values.
                            for (String property : response.getObj().keySet())
                            {
                                object.setProperty(property, response.getObj().getProperty(property));
                            }
                            // Binding continues only on success; if the request fails,
                            // continueBinding never runs and the content presenter stays unset.
                            continueBinding();
                        }
                    });
        }
        else
        {
            continueBinding();
        }
    }

    @Override
    protected void onUnbind()
    {
        // Also unbinds the content presenter, which in turn unbinds both its list parts.
        super.onUnbind();
        contentPresenter.unbind();
    }

    private void continueBinding()
    {
        // The base form's onBind is deferred to here, so for object-list contexts it runs only
        // after the object has been reloaded.
        super.onBind();
        resources.massCallFormCss().ensureInjected();
        // Created after the reload, so the content presenter reads the refreshed "massProblem"
        // value when setting its checkbox.
        contentPresenter = contentPresenterFactory.create(context);
        contentPresenter.bind();
        getDisplay().setCaptionText(messages.dependentServiceCalls());
        setApplyButtonCaption(commonMessages.save());
        getDisplay().setContent(contentPresenter.getDisplay());
        getDisplay().setFixed(false);
        getDisplay().display();
        // Replaces the default dialog-box style with the mass-call form style injected above.
        getDisplay().asWidget().removeStyleName(widgetResources.additional().dialogBox());
        getDisplay().asWidget().addStyleName(resources.massCallFormCss().form());
    }
}
