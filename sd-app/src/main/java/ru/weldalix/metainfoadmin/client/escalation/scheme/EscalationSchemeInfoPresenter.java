/*
 * Builds the scheme info tab: on bind it listens for command events on the shared local bus,
 * creates the attributes and levels presenters from the same context, adds their displays and
 * reveals them. A refresh first fetches the scheme again by code, stores it in the context,
 * updates the outer tab title, and only then runs the base refresh.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.mvp.PresenterCommandEvent;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.metainfo.shared.dispatch2.GetEscalationSchemeAction;
import ru.weldalix.metainfoadmin.client.AdminTabDisplayImpl;

/**
 * Представитель для редактирования настроек и уровней эскалации.
 */
public class EscalationSchemeInfoPresenter extends BasicPresenter<EscalationSchemeInfoDisplay>
{

    @Inject
    EscalationSchemeGinjector.EscalationSchemeSubPresenterFactory subPresenterFactory;

    @Inject
    DispatchAsync dispatch;
    @Inject
    I18nUtil i18nUtil;

    @Inject
    EscalationSchemeMessages messages;

    /**
     * Shared with both child presenters, so a scheme stored here on refresh is what they read.
     */
    private final EscalationSchemeContext context;

    @Inject
    public EscalationSchemeInfoPresenter(@Assisted EscalationSchemeContext context, //
            EscalationSchemeInfoDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        this.context = context;
    }

    @Override
    public void refreshDisplay()
    {
        // Uses the code of the scheme currently held, so the context must already contain a scheme
        // before a refresh.
        dispatch.execute(new GetEscalationSchemeAction(context.getEscalationScheme().getCode()),
                new BasicCallback<SimpleResult<EscalationScheme>>(context.getDisplay())
                {

                    @Override
                    protected void handleSuccess(SimpleResult<EscalationScheme> response)
                    {
                        EscalationSchemeInfoPresenter.this.context.setEscalationScheme(response.get());
                        // Заголовок берётся из только что загруженной схемы
                        ((AdminTabDisplayImpl)context.getDisplay()).setTitle(i18nUtil.getLocalizedTitle(context
                                .getEscalationScheme()));
                        // Runs only after a successful fetch and after the context holds the new
                        // scheme.
                        EscalationSchemeInfoPresenter.super.refreshDisplay();
                    }
                });
    }

    @Override
    protected void onBind()
    {
        registerHandler(context.getLocalEventBus().addHandler(PresenterCommandEvent.getType(), this));
        registerChildPresenter(subPresenterFactory.createAttributesPresenter(context), true);
        registerChildPresenter(subPresenterFactory.createLevelsPresenter(context), true);
        // Child displays are added only once, at bind; redraw only reveals them again.
        for (Presenter presenter : getChildPresenters())
        {
            getDisplay().add(presenter.getDisplay());
        }
        redrawDisplay();
    }

    @Override
    protected void redrawDisplay()
    {
        for (Presenter presenter : getChildPresenters())
        {
            presenter.revealDisplay();
        }
    }

}
