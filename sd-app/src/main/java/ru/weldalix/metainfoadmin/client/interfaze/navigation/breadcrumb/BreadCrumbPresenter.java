/*
 * Runs the admin tab for one bread crumb card. init stores the code and, when the place carried
 * them, builds the context from the crumb and settings. onBind either uses that context at once or
 * first fetches the settings with GetBreadCrumbAction and finds the crumb by code. Once a context
 * exists it goes to the properties presenter together with refreshCallback, which later swaps in
 * the crumb from fresh settings. A BreadCrumbChangedEvent on the bus also replaces the context
 * contents and redraws the title.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.breadcrumb;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.OnStartBasicCallback;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.navigationsettings.Crumb;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.core.shared.navigationsettings.dispatch.GetBreadCrumbAction;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.AdminTabPresenter;
import ru.weldalix.metainfoadmin.client.interfaze.InterfaceSettingsPlace;

/**
 * Основное представление для хлебной крошки
 */
public class BreadCrumbPresenter extends AdminTabPresenter implements ActivityPresenter<BreadCrumbPlace>,
        BreadCrumbChangedHandler
{
    /**
     * Passed down through BreadCrumbPropertiesPresenter.init into the command parameters of the
     * child presenters. On a non-null result it finds the current crumb in the new settings,
     * stores that crumb and the settings into the shared context, and redraws. A null result only
     * redraws.
     */
    protected OnStartCallback<NavigationSettings> refreshCallback = new OnStartBasicCallback<NavigationSettings>(
            getDisplay())
    {

        /*
         * (non-Javadoc)
         * @see ru.weldalix.core.client.mvp.OnStartBasicCallback#handleSuccess(java.lang.Object)
         */
        @Override
        protected void handleSuccess(NavigationSettings value)
        {
            if (value != null)
            {
                // The lookup relies on Crumb.equals matching the old crumb against its counterpart
                // in the new list.
                int index = value.getBreadCrumb().indexOf(context.getCrumb());

                Crumb item = value.getBreadCrumb().get(index);
                context.setCrumb(item);
                context.setSettings(value);
            }
            refreshDisplay();
        }
    };

    @Inject
    private BreadCrumbMessages messages;

    @Inject
    private DispatchAsync dispatch;

	@Inject
    private BreadCrumbPropertiesPresenter attributesPresenter;

    private String code;

    /**
     * The same object is handed to the child presenters, so the setCrumb and setSettings calls
     * made here are visible to them too.
     */
    private BreadCrumbContext context;

    @Inject
    public BreadCrumbPresenter(AdminTabDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /*
     * (non-Javadoc)
     * @see ru.weldalix.core.client.activity.ActivityPresenter#init(com.google.gwt.place.shared.Place)
     */
    @Override
    public void init(BreadCrumbPlace place)
    {
        // The code is kept in every case because onBind needs it to fetch the crumb when the place
        // has none.
        this.code = place.getCode();
        if (place.getCrumb() != null)
        {
            this.context = new BreadCrumbContext(place.getCrumb(), place.getSettings());
        }

    }

    /*
     * (non-Javadoc)
     * @see ru.weldalix.core.client.activity.ActivityPresenter#mayStop()
     */
    @Override
    public String mayStop()
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see BreadCrumbChangedHandler#onBreadCrumbChanged(BreadCrumbChangedEvent)
     */
    @Override
    public void onBreadCrumbChanged(BreadCrumbChangedEvent event)
    {
        // Updates the context object that the children share, then redraws with the new crumb
        // title.
        this.context.setCrumb(event.getCrumb());
        this.context.setSettings(event.getSettings());
        refreshDisplay();
    }

    /*
     * (non-Javadoc)
     * @see ru.weldalix.core.client.mvp.BasicPresenter#refreshDisplay()
     */
    @Override
    public void refreshDisplay()
    {
        if (this.context != null)
        {
            // While there is no context, for example before the server answer arrives, the title
            // is left as it is.
            getDisplay().setTitle(messages.titleOfBreadCrumbCard(this.context.getCrumb().getTitle()));
        }
        super.refreshDisplay();
    }

    /*
     * (non-Javadoc)
     * @see ru.weldalix.core.client.mvp.BasicPresenter#onBind()
     */
    @Override
    protected void onBind()
    {
        // Subscribes so that onBreadCrumbChanged runs for every BreadCrumbChangedEvent fired on
        // the bus.
        registerHandler(eventBus.addHandler(BreadCrumbChangedEvent.getType(), this));
        super.onBind();
		display.addTabDisplay("", attributesPresenter.getDisplay(), "Crumb");
        // The back link returns to the interface settings place under the navigation token.
        prevPageLinkPresenter.bind(messages.back(), new InterfaceSettingsPlace("navigation"), true);
        // No context means the place came from a token. The settings must be fetched first, and
        // the child presenter is set up only in the callback because it needs the context.
        if (this.context == null)
        {
            this.dispatch.execute(new GetBreadCrumbAction(this.code), new BasicCallback<SimpleResult<NavigationSettings>>(
                    getDisplay())
            {
                /*
                 * (non-Javadoc)
                 * @see ru.weldalix.core.client.mvp.BasicCallback#handleSuccess(java.lang.Object)
                 */
                @Override
                protected void handleSuccess(SimpleResult<NavigationSettings> response)
                {
                    super.handleSuccess(response);
                    // Picks the crumb out of the returned settings by the code saved in init.
                    BreadCrumbPresenter.this.context = new BreadCrumbContext(response.get().findCrumb(
                            BreadCrumbPresenter.this.code), response.get());
                    hasContext();
                    refreshDisplay();

                }
            });
        }
        else
        {
            hasContext();
        }
    }

    /**
     * Must run only after context is set: it initializes the properties presenter with the
     * context, registers it as a child and reveals its display.
     */
    private void hasContext()
    {
		attributesPresenter.init(this.context, this.refreshCallback);
        registerChildPresenter(attributesPresenter);
		attributesPresenter.revealDisplay();
    }
}
