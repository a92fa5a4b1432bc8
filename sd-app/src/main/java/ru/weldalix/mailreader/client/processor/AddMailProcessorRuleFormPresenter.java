package ru.weldalix.mailreader.client.processor;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;

/**
 * Презентер формы добавления правила обработки почты.
 * 
 */
public class AddMailProcessorRuleFormPresenter extends MailProcessorRuleFormPresenter
{

    /**
     * Конструктор.
     * 
     * @param display
     *            представление диалога
     * @param eventBus
     *            менеджер событий
     */
    @Inject
    public AddMailProcessorRuleFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void refreshDisplay()
    {
        // The caption is set before the base refresh, so the base class sees it already in place.
        getDisplay().setCaptionText(messages.ruleAdding());
        super.refreshDisplay();
    }
}
