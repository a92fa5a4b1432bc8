/*
 * Opens the page of a single script module: init stores the place, and onBind links back to the
 * module list, requests the module by the place's code, and adds one hidden-tab display holder
 * that is filled once the module arrives. On success the module is handed to the info presenter,
 * whose display goes into the holder, and the page title becomes the module word followed by the
 * module's code.
 */
package ru.weldalix.metainfoadmin.client.script;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import net.customware.gwt.dispatch.shared.ServiceException;

import ru.weldalix.core.client.DisplayHolder;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.ResourceCallback;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.client.script.ScriptModuleMessages;
import ru.weldalix.metainfo.shared.script.ScriptModuleDto;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.AdminTabPresenter;

/**
 * Страница модуля скриптов.
 */
public class ScriptModulePresenter extends AdminTabPresenter implements ActivityPresenter<ScriptModulePlace>
{
    @Inject
    private CommonMessages cmessages;

    @Inject
    private ScriptModuleMessages smessages;

    @Inject
    private DisplayHolder displayHolder;

    @Inject
    private AdminMetainfoServiceAsync metainfoService;

    @Inject
    private ScriptModuleInfoPresenter infoPresenter;

    /**
     * Set by init; onBind reads its code, so init must run first.
     */
    private ScriptModulePlace place;

    @Inject
    public ScriptModulePresenter(AdminTabDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        getDisplay().setTabsVisible(false);
    }

    @Override
    public void init(ScriptModulePlace place)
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
        prevPageLinkPresenter.bind(cmessages.back(), ScriptModulesPlace.INSTANCE);
        metainfoService.getScriptModule(place.getCode(), new ResourceCallback<ScriptModuleDto>(cmessages)
        {
            @Override
            public void onFailure(Throwable t)
            {
                // A failure whose cause class name is exactly the script module auth exception
                // shows the no-permission message; every other failure, service or not, falls back
                // to ResourceCallback's default handling. The match is by name string, so moving
                // or renaming that server class disables this branch.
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
            public void onSuccess(ScriptModuleDto result)
            {
                ScriptModuleDto scriptModule = result;
                // init comes before bind because the info presenter builds its toolbar from the
                // module during bind.
                infoPresenter.init(result);
                infoPresenter.bind();
                displayHolder.add(infoPresenter.getDisplay());
                getDisplay().setTitle(smessages.module() + " " + scriptModule.getCode());
            }
        });
        // Added synchronously, before the response, so the tab exists with an empty holder until
        // onSuccess fills it.
        getDisplay().addTabDisplay("", displayHolder, "ScriptModule");
        getDisplay().refresh();
    }
}
