/*
 * Controls the scheme admin tab opened for an EscalationSchemePlace. init copies the scheme and
 * code from the place; on bind, if no scheme came with the place it is fetched by code. A context
 * is then built from the scheme, the named local event bus and this tab's display. The shared
 * callback creates and binds the info presenter, adds its display as a tab, sets the title and
 * binds the back link to the scheme list.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.name.Named;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.ResourceCallback;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.metainfo.shared.dispatch2.GetEscalationSchemeAction;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.AdminTabPresenter;
import ru.weldalix.metainfoadmin.client.escalation.EscalationPlace;

/**
 * Редактирования схемы эскалации
 */
public class EscalationSchemePresenter extends AdminTabPresenter implements ActivityPresenter<EscalationSchemePlace>
{
    /**
     * Shared by both branches of onBind so the page is assembled the same way whether the scheme
     * arrived with the place or was loaded.
     */
    private final AsyncCallback<EscalationSchemeContext> BIND_CALLBACK =
            new BasicCallback<EscalationSchemeContext>()
            {

                @Override
                protected void handleSuccess(EscalationSchemeContext context)
                {
                    Presenter presenter = subPresenterFactory.createInfoPresenter(context);
                    presenter.bind();
                    getDisplay().addTabDisplay("", presenter.getDisplay(), "info");
                    getDisplay().setTitle(i18nUtil.getLocalizedTitle(context.getEscalationScheme()));
                    prevPageLinkPresenter.bind(messages.toEscalationSchemes(), new EscalationPlace(
                            "Escalation.Schemes"));
                }
            };

    @Inject
    EscalationSchemeGinjector.EscalationSchemeInfoPresenterFactory subPresenterFactory;

    @Inject
    DispatchAsync dispatch;

    @Inject
    EscalationSchemeMessages messages;

    @Inject
    CommonMessages commonMessages;

    @Inject
    I18nUtil i18nUtil;

    @Inject
    @Named("new")
    EventBus localEventBus;

    /**
     * Null when the place was built from a token; then onBind loads it by code.
     */
    private EscalationScheme scheme;
    private String code;

    @Inject
    public EscalationSchemePresenter(AdminTabDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Must run before bind, since onBind reads the fields set here.
     */
    @Override
    public void init(EscalationSchemePlace place)
    {
        this.scheme = place.getScheme();
        this.code = place.getCode();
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
        if (scheme == null)
        {
            dispatch.execute(new GetEscalationSchemeAction(code),
                    new ResourceCallback<SimpleResult<EscalationScheme>>(commonMessages)
                    {
                        @Override
                        protected void handleSuccess(SimpleResult<EscalationScheme> value)
                        {
                            scheme = value.get();
                            BIND_CALLBACK.onSuccess(new EscalationSchemeContext(scheme, localEventBus,
                                    getDisplay()));
                        }
                    });
        }
        else
        {
            BIND_CALLBACK.onSuccess(new EscalationSchemeContext(scheme, localEventBus, getDisplay()));
        }
    }
}
