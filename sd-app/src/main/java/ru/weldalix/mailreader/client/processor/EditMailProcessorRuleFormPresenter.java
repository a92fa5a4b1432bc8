/*
 * Edit form for a mail processing rule that adds one read-only field listing the scheduler tasks
 * that use the rule. refreshDisplay sets the editing caption before the base refresh runs.
 * bindProperties adds the disabled task text box once super.bindProperties() has run.
 * setPropertyValues fills the base fields and then asks MailreaderMetainfoService for the matching
 * receive-mail tasks.
 */
package ru.weldalix.mailreader.client.processor;

import com.google.gwt.event.shared.EventBus;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.mailreader.client.MailreaderMetainfoService;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.mailreader.shared.task.ReceiveMailTask;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskMessages;

/**
 * Презентер формы редактирования правила обработки почты.
 * 
 */
public class EditMailProcessorRuleFormPresenter extends MailProcessorRuleFormPresenter
{
    @Inject
    MailreaderMetainfoService mrMetainfoService;

    @Inject
    SchedulerTaskMessages smessages;

    @Inject
    I18nUtil i18nUtil;

    /**
     * Text-box property injected by name; bindProperties disables it, so it only displays the task
     * list.
     */
    @Inject
    @Named("textBox")
    HasProperties.Property<String> task;

    /**
     * Конструктор.
     * 
     * @param display
     *            представление диалога
     * @param eventBus
     *            менеджер событий
     */
    @Inject
    public EditMailProcessorRuleFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void refreshDisplay()
    {
        getDisplay().setCaptionText(messages.ruleEditing());
        super.refreshDisplay();
    }

    @Override
    protected void bindProperties()
    {
        super.bindProperties();

        task.setCaption(smessages.schedulerTask());
        task.setDisable();
        getDisplay().add(task);
    }

    @Override
    protected void setPropertyValues(MailProcessorRule mailProcessorRule)
    {
        super.setPropertyValues(mailProcessorRule);
        // The lookup is asynchronous, so the task field keeps its earlier value until the response
        // arrives; BasicCallback is given the display.
        mrMetainfoService.getReceiveMailTasksByMailProcessorRule(mailProcessorRule,
                new BasicCallback<List<ReceiveMailTask>>(getDisplay())
                {

                    @Override
                    protected void handleSuccess(List<ReceiveMailTask> value)
                    {
                        // Joins the task titles, taken through i18nUtil's title extractor, into
                        // one string; for example, two tasks give both titles in a single line of
                        // the field.
                        task.setValue(StringUtilities.join(value, i18nUtil.getTitleExtractor()));
                    }
                });
    }
}
