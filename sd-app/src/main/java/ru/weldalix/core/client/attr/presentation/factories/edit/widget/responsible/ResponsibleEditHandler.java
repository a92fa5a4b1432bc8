/*
 * Base for the take-responsible links of a responsible editor. init wires both links and the
 * editor's ready notification. When the list is ready, the server is asked, under the shared
 * widget identifier, whether the current user may take the object or give it to a team; the answer
 * sets canTake, canTakeTeam and team, and then the links' visibility. A click fires a
 * TakeResponsibleEvent on the editor's widget, which this object receives itself as
 * TakeResponsibleHandler, and subclasses implement the reaction.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.common.DataSourceReadyEvent;
import ru.weldalix.core.client.common.DataSourceReadyEventHandler;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dispatch.CheckTakeResponsiblePermissionAction;
import ru.weldalix.core.shared.dispatch.CheckTakeResponsiblePermissionResponse;
import ru.weldalix.core.shared.dispatch.CheckTakeResponsiblePermissionResponse.CanTakeResponsiblePermission;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Основа обработчика "взять себе": когда список возможных ответственных готов, спрашивает у
 * сервера, может ли текущий пользователь взять объект себе или своей команде, и показывает
 * соответствующие ссылки. Нажатие ссылки посылает {@link TakeResponsibleEvent}, который наследник
 * превращает в значение виджета.
 */
public abstract class ResponsibleEditHandler implements TakeResponsibleHandler
{
    @Inject
    protected SecurityHelper securityHelper;
    @Inject
    private DispatchAsync dispatch;
    @Inject
    private ResponsibleIdentifier respIdentifier;

    /**
     * Set by init, which must run before setTakeVisible or any permission callback.
     */
    protected ResponsibleEditWidget display;
    /**
     * Команда, которую можно назначить ответственной; null, пока сервер не ответил
     */
    protected DtObject team;
    /**
     * Stays false until the permission response arrives, and is false again when the response has
     * no entry for the object.
     */
    protected boolean canTake = false;
    protected boolean canTakeTeam = false;

    private PresentationContext context;

    public void init(ResponsibleEditWidget display, PresentationContext context)
    {
        this.display = display;
        this.context = context;
        // fireTake sends its event on this same widget, so this registration is what routes link
        // clicks to the subclass.
        display.asWidget().addHandler(this, TakeResponsibleEvent.getType());
        display.getTakeWidget().getTake().addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                MapProperties properties = new MapProperties();
                // The own-take link passes the current user's UUID as the employee; the team link
                // passes empty properties.
                properties.setProperty("responsibleEmployee", securityHelper.getCurrentUser().getUUID());
                fireTake(properties);
            }
        });
        display.getTakeWidget().getTakeTeam().addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                fireTake(new MapProperties());
            }
        });
        display.addReadyHandler(new DataSourceReadyEventHandler()
        {
            @Override
            public void onDataSourceReady(DataSourceReadyEvent event)
            {
                // Permissions are requested only after the possible-responsible list reports
                // ready.
                checkTakePermission();
            }
        });
    }

    /**
     * Показывает ссылки "взять себе" и "взять команде" по текущим разрешениям
     */
    protected void setTakeVisible()
    {
        display.getTakeWidget().getTake().setVisible(canTake);
        display.getTakeWidget().getTakeTeam().setVisible(canTakeTeam);
    }

    private void checkTakePermission()
    {
        final DtObject object = context.getObject();
        if (null == object)
        {
            // Without an object no request is sent and the links keep their current visibility.
            return;
        }
        dispatch.execute(new CheckTakeResponsiblePermissionAction(respIdentifier.getUUID()),
                new BasicCallback<CheckTakeResponsiblePermissionResponse>()
                {
                    @Override
                    protected void handleSuccess(CheckTakeResponsiblePermissionResponse response)
                    {
                        CanTakeResponsiblePermission permission = response.getCanTakes().get(object.getUUID());
                        canTake = null != permission && permission.getCanTake();
                        canTakeTeam = null != permission && permission.getCanTakeTeam();
                        // team is read only if a flag is true, which also means permission is
                        // non-null here. For example, canTake false and canTakeTeam true still
                        // stores the response's team.
                        team = canTake || canTakeTeam ? permission.getTeam() : null;
                        setTakeVisible();
                    }
                });
    }

    private void fireTake(MapProperties properties)
    {
        display.asWidget().fireEvent(new TakeResponsibleEvent(properties));
    }
}
