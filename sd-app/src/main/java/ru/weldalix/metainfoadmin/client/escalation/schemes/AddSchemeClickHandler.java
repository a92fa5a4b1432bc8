package ru.weldalix.metainfoadmin.client.escalation.schemes;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.metainfoadmin.client.escalation.schemes.forms.AddEscalationSchemeForm;
import ru.weldalix.metainfoadmin.client.escalation.schemes.forms.EscalationSchemesFormsGinModule;

/**
 * Реализация {@link ClickHandler} для управлением "Добавить схему эскалации".
 *
 */
public class AddSchemeClickHandler implements ClickHandler
{
    /** Форма добавления схемы */
    private final AddEscalationSchemeForm addForm;

    /**
     * @param presenterEventBus локальная шина событий {@link EscalationSchemesPresenter} и презентеров всяких там
     * "дочек".
     * @param formFactory фабрика для создания инстанса {@link AddEscalationSchemeForm}
     */
    @Inject
    public AddSchemeClickHandler(@Assisted EventBus presenterEventBus,
            EscalationSchemesFormsGinModule.EscalationSchemeFormFactory<AddEscalationSchemeForm> formFactory)
    {
        // The form is created once per handler with the presenter's local bus, so repeated clicks
        // reuse the same form instance.
        addForm = formFactory.create(presenterEventBus);
    }

    @Override
    public void onClick(ClickEvent event)
    {
        // Every click binds the same form again.
        addForm.bind();
    }
}
