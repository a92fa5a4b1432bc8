/*
 * Builds the add/edit dialog for a mail-receiving scheduler task and turns the entered values back
 * into a task. init stores the edited task, or null for a new one, and must run before
 * afterAddProperties so that fillProperties can see it. bindProperties adds the five captioned
 * fields; afterAddProperties registers not-null checks on the two batch sizes, the server and the
 * rule, then fillProperties starts two asynchronous list loads and copies the edited task's
 * numbers and flag into the fields. getSchedulerTask validates and writes the fields into the
 * edited or a new task, keeping the server and rule only as codes.
 */
package ru.weldalix.mailreader.client.scheduler.forms.creators;

import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.FormPropertiesCreator;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.validation.NotNullValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.IHasI18nTitle;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.mailreader.client.MailreaderMessages;
import ru.weldalix.mailreader.client.MailreaderMetainfoService;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.mailreader.shared.task.ReceiveMailTask;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfoadmin.client.scheduler.forms.creators.SchedulerTaskCreator;

/**
 * Создатель диалога добавления/редактирования задачи для получения писем.<br>
 * 
 */
public class ReceiveMailCreator extends FormPropertiesCreator implements SchedulerTaskCreator
{
    /**
     * Валидация формы
     */
    @Inject
    Processor validation;
    /**
     * Валидация числовых полей;
     */
    @Inject
    private NotNullValidator<Long> notNullLongValidator;
    /**
     * Supplies the localized titles shown as labels in both select lists.
     */
    @Inject
    I18nUtil i18nUtil;
    /**
     * Валидация полей строкового типа
     */
    @Inject
    private NotNullValidator<String> notNullStringValidator;

    @Inject
    MailreaderMessages messages;
    @Inject
    MailreaderMetainfoService mrMetainfoService;

    /**
     * Поле ввода количества писем, получаемых за раз
     */
    @Inject
    @Named("integer")
    HasProperties.Property<Long> receiveBatchSize;
    /**
     * Поле ввода количества писем для обработки
     */
    @Inject
    @Named("integer")
    HasProperties.Property<Long> processBatchSize;
    /**
     * Поле сохранения письма в исходном формате 
     */
    @Inject
    @Named("checkBox")
    HasProperties.Property<Boolean> saveOriginal;
    /**
     * Поле выбора сервера входящей почты
     */
    @Inject
    @Named("listBox")
    HasProperties.Property<String> serverConfig;
    /**
     * Поле выбора "правила" обработки письма
     */
    @Inject
    @Named("listBox")
    HasProperties.Property<String> mailProcessor;

    /**
     * Редактируемая задача. Нулевое значение, если создаем новую.
     */
    @Nullable
    ReceiveMailTask task;

    /**
     * The checkbox gets no validator; the other four fields must be non-null before
     * getSchedulerTask will build a task.
     */
    @Override
    public void afterAddProperties(final PropertyDialogDisplay display)
    {
        add(validation.validate(receiveBatchSize, notNullLongValidator));
        add(validation.validate(processBatchSize, notNullLongValidator));
        add(validation.validate(serverConfig, notNullStringValidator));
        add(validation.validate(mailProcessor, notNullStringValidator));

        // Filling runs after the validators are registered.
        fillProperties();
    }

    @Override
    public void bindProperties()
    {
        // The four validated fields are added with a marker, while the save-original checkbox uses
        // plain add.
        addWithMarker(messages.maxMailCountReceivedAtTime(), receiveBatchSize);
        addWithMarker(messages.maxMailCountProcessedAtTime(), processBatchSize);
        add(messages.saveOriginalMail(), saveOriginal);
        addWithMarker(messages.inboundMailServer(), serverConfig);
        addWithMarker(messages.mailProcessingRule(), mailProcessor);

        ensureDebugIds();
    }

    @Override
    public SchedulerTask getSchedulerTask()
    {
        // Null is returned when any registered check fails, so callers must treat null as nothing
        // to save.
        if (!validation.validate())
            return null;

        // When editing, the same task instance is changed in place, keeping any of its other
        // settings; only a new dialog creates a fresh task.
        ReceiveMailTask t = task;
        if (null == t)
            t = new ReceiveMailTask();

        // intValue narrows the entered Long to int, so values beyond the int range wrap, e.g.
        // 4294967297 becomes 1.
        t.setReceiveBatch(receiveBatchSize.getValue().intValue());
        t.setProcessBatch(processBatchSize.getValue().intValue());
        t.setSaveOriginal(saveOriginal.getValue());
        t.setMailServerConfigCode(serverConfig.getValue());
        // The resolved server and rule objects are cleared so the task carries only the codes just
        // chosen, not objects left from the edited task.
        t.setMailServerConfig(null);
        t.setMailProcessorCode(mailProcessor.getValue());
        t.setMailProcessorRule(null);

        return t;
    }

    @Override
    public void init(SchedulerTask schTask)
    {
        // A null argument leaves task null (create mode); an argument of another task type makes
        // the cast throw ClassCastException.
        this.task = (ReceiveMailTask)schTask;
    }

    /**
     * Получает список правил обработки почты и инициализирует список
     * 
     * @param setValue хранимое значение поля
     */
    protected void fillMailProcessors(@Nullable final String setValue)
    {
        // The list is filled asynchronously; the stored code is selected only after the items have
        // been added.
        mrMetainfoService.listMailProcessorRule(new BasicCallback<List<MailProcessorRule>>()
        {
            @Override
            protected void handleSuccess(List<MailProcessorRule> value)
            {
                fillSetSelectProperty(mailProcessor, value, setValue);
            }
        });
    }

    /**
     * Заполняет параметры диалога задачи на основании данных задача.
     */
    protected void fillProperties()
    {
        // For a new task both codes are null, so the lists load with nothing preselected.
        fillServerConfig(task != null ? task.getMailServerConfigCode() : null);
        fillMailProcessors(task != null ? task.getMailProcessorCode() : null);
        // Batch sizes and the flag are set only when editing; for a new task these fields are left
        // untouched.
        if (null != task)
        {
            // The stored ints are widened to Long to match the integer field type.
            receiveBatchSize.setValue(Long.valueOf(task.getReceiveBatch()));
            processBatchSize.setValue(Long.valueOf(task.getProcessBatch()));
            saveOriginal.setValue(task.isSaveOriginal());
        }
    }

    /**
     * Получает список свободных серверов входящей почты и инициализирует список
     * 
     * @param setItemCode код сервера редактируемой задачи
     */
    protected void fillServerConfig(@Nullable final String setItemCode)
    {
        // The edited task's server code is passed to the service and is also the value preselected
        // once the list arrives.
        mrMetainfoService.listFreeInboundMailServerConfig(setItemCode,
            new BasicCallback<List<InboundMailServerConfig>>()
            {
                @Override
                protected void handleSuccess(List<InboundMailServerConfig> value)
                {
                    fillSetSelectProperty(serverConfig, value, setItemCode);
                }
            });
    }

    private void ensureDebugIds()
    {
        DebugIdBuilder.ensureDebugId(receiveBatchSize, "receiveBatchSize");
        DebugIdBuilder.ensureDebugId(processBatchSize, "processBatchSize");
        DebugIdBuilder.ensureDebugId(saveOriginal, "saveOriginal");
        DebugIdBuilder.ensureDebugId(serverConfig, "serverConfig");
        DebugIdBuilder.ensureDebugId(mailProcessor, "mailProcessor");
    }

    /**
     * Устанавливает значения элементов в поле выбора select
     * 
     * @param property поле
     * @param iterable список элементов
     * @param setValue установливаемое значение
     * @param <T> параметр типа, реализует {@link IHasI18nTitle} и {@link HasCode} 
     */
    private <T extends IHasI18nTitle & HasCode> void fillSetSelectProperty(HasProperties.Property<String> property,
            Iterable<T> iterable, @Nullable String setValue)
    {
        // The cast relies on the property's value widget being a string select list, as the
        // listBox fields here are.
        IStringSelectList<String> list = (IStringSelectList<String>)property.getValueWidget();
        for (T t : iterable)
        {
            // Each item is labelled with its localized title and keyed by its code, so getValue on
            // the field yields the code.
            list.addItem(i18nUtil.getLocalizedTitle(t), t.getCode());
        }
        // Selection happens after all items are added so the stored code can match an item; a null
        // value selects nothing.
        if (setValue != null) list.setValue(setValue);
    }
}
