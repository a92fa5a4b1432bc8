/*
 * Opens the page of a single script, following the same pattern as the script module page: init
 * stores the place, and onBind links back to the home page, asks ScriptInfoService for the script
 * by the place's number, and fills a hidden-tab display holder when the answer comes. The result
 * arrives as a SimpleResult wrapping a SimpleDtObject, which is passed to the info presenter, and
 * its "number" value forms the page title.
 */
package ru.weldalix.metainfoadmin.client.script;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import net.customware.gwt.dispatch.shared.ServiceException;

import ru.weldalix.core.client.DisplayHolder;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.ResourceCallback;
import ru.weldalix.core.client.homepage.HomePagePlace;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.client.ScriptInfoService;
import ru.weldalix.metainfo.client.script.ScriptMessages;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.AdminTabPresenter;

public class ScriptPresenter extends AdminTabPresenter implements ActivityPresenter<ScriptPlace>
{
    @Inject
    private CommonMessages cmessages;

    @Inject
    private ScriptMessages scriptMesages;

    @Inject
    private DisplayHolder displayHolder;

    @Inject
    private ScriptInfoService scriptInfoService;

    @Inject
    private ScriptInfoPresenter infoPresenter;

    /**
     * Set by init and read in onBind for its number.
     */
    private ScriptPlace place;

    @Inject
    public ScriptPresenter(AdminTabDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        getDisplay().setTabsVisible(false);
    }

    @Override
    public void init(ScriptPlace place)
    {
        this.place = place;
    }

    @Override
    public String mayStop()
    {
        return null;
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        prevPageLinkPresenter.bind(cmessages.back(), new HomePagePlace());
        scriptInfoService.getInfo(place.getNumber(), new ResourceCallback<SimpleResult<SimpleDtObject>>(cmessages)
        {
            @Override
            public void onFailure(Throwable t)
            {
                // Same auth check as the script module page, matching the module service's
                // exception class name; other failures use ResourceCallback's default handling.
                if (t instanceof ServiceException)
                {
                    ServiceException ex = (ServiceException)t;

                    if ("ru.weldalix.metainfo.server.spi.dispatch.script.ScriptModuleServiceAuthException".equals(ex
                            .getCauseClassname()))
                    {
                        handleFailure(cmessages.haveNoPermissionToPerformOperation());
                    }
                    else
                    {
                        super.onFailure(t);
                    }
                }
                else
                {
                    super.onFailure(t);
                }
            }

            @Override
            public void onSuccess(SimpleResult<SimpleDtObject> result)
            {
                SimpleDtObject info = result.get();
                // init before bind, so the info presenter has the script data when it binds.
                infoPresenter.init(info);
                infoPresenter.bind();
                displayHolder.add(infoPresenter.getDisplay());
                getDisplay().setTitle(scriptMesages.script() + " " + info.get("number"));
            }
        });
        // Uses the same "ScriptModule" tab code as the module page and is added before the
        // response arrives.
        getDisplay().addTabDisplay("", displayHolder, "ScriptModule");
        getDisplay().refresh();
    }
}
