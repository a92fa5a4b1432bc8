/*
 * Builds a dialog for reprocessing mail or logs that offers a drop-down of mail processor rules.
 * onBind sets the caption, adds the list-box property, gives it a debug id and starts loading the
 * rules asynchronously from the mailreader metainfo service. It then shows the dialog without
 * waiting for that load. When the rules arrive, each becomes an item labelled by its localized
 * title with its code as value, and the value from getInitValue is selected when it is not null.
 */
package ru.weldalix.metainfoadmin.client.mail;

import com.google.gwt.event.shared.EventBus;

import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.IHasI18nTitle;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.mailreader.client.MailreaderMetainfoService;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;

/**
 * Презентер диалоговой формы для переобработки писем и логов
 */
public abstract class AbstractSelectProcessingRuleFormPresenter extends OkCancelPresenter<PropertyDialogDisplay>
{
    /**
     * List-box property whose value is the code of the chosen processor rule; it is protected so
     * subclasses can read the choice.
     */
    @Inject
    @Named("listBox")
    protected HasProperties.Property<String> processingRule;
    @Inject
    private MailreaderMetainfoService mrMetainfoService;
    @Inject
    private I18nUtil i18nUtil;
    @Inject
    private MailMessages messages;

    public AbstractSelectProcessingRuleFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Устанавливаемое значение в списке обработчиков
     */
    protected String getInitValue()
    {
        // The default null makes fillSetSelectProperty skip its setValue step; subclasses override
        // this to preselect a rule by its code.
        return null;
    }

    @Override
    protected void onBind()
    {
        super.onBind();

        getDisplay().setCaptionText(messages.reprocessing());
        processingRule.setCaption(messages.processingRule());
        getDisplay().add(processingRule);
        ensureDegugId();
        // The initial value is read now and captured by the callback, but it is applied only after
        // the rules arrive, which may be after the dialog is already displayed below.
        fillMailProcessors(getInitValue());
        getDisplay().setApplyButtonText(messages.process());
        getDisplay().display();
    }

    private void ensureDegugId()
    {
        DebugIdBuilder.ensureDebugId(processingRule, "processingRule");
    }

    /**
     * Заполнить выпадающий список обработчиками
     *
     * @param setValue
     *            - устанавливаемое значение выпадающего списка
     */
    private void fillMailProcessors(@Nullable final String setValue)
    {
        mrMetainfoService.listMailProcessorRule(new BasicCallback<List<MailProcessorRule>>(){
            @Override
            protected void handleSuccess(List<MailProcessorRule> value)
            {
                fillSetSelectProperty(processingRule, value, setValue);
            }
        });
    }

    /**
     * Generic over anything with both an i18n title and a code, so the widget shows the localized
     * title while the stored value is the code. Items are appended in the iterable's order.
     */
    private <T extends IHasI18nTitle & HasCode> void fillSetSelectProperty(HasProperties.Property<String> property,
            Iterable<T> iterable, @Nullable String setValue)
    {
        // The cast relies on the injected "listBox" property having a string select list as its
        // value widget.
        @SuppressWarnings("unchecked")
        IStringSelectList<String> list = (IStringSelectList<String>)property.getValueWidget();
        for(T t : iterable)
        {
            list.addItem(i18nUtil.getLocalizedTitle(t), t.getCode());
        }
        // The value is set only after every item has been added, so the code can match an item
        // that already exists in the list.
        if(setValue != null)
        {
            list.setValue(setValue);
        }
    }
}
