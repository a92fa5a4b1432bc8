/*
 * Shows the current mail sending parameters as labelled text rows, with an edit button and a
 * restore button above them. On bind it sets the title, prepares refreshCallback and asks
 * metainfoService for the parameters. When they arrive, haveParameters builds the toolbar, adds
 * the rows and fills them, in that order. Both commands share one CommandParam whose value is
 * replaced on every refresh. A command that completes through refreshCallback stores the new
 * parameters and redraws the rows.
 */
package ru.weldalix.metainfoadmin.client.mail;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.SafeOnStartBasicCallback;
import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.shared.elements.mail.ISendMailParameters;
import ru.weldalix.metainfo.shared.elements.mail.SendMailParameters;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;

/**
 * Представляет параметры отправки почтовых сообщений
 *
 */
public class SendMailParametersPresenter extends BasicPresenter<InfoDisplay>
{
    @Inject
    MailMessages messages;

    @Inject
    protected CommonMessages cmessages;

    @Inject
    Formatters formatters;

    @Inject
    AdminMetainfoServiceAsync metainfoService;

    @Inject
    ButtonFactory buttonFactory;

    @Inject
    CommandFactory commandFactory;

    /**
     * This and the nine text properties below are one row per parameter; addProperties adds each
     * to the display and setPropertiesValues fills each from parameters.
     */
    @Inject
    @Named("text")
    Property<String> feedBackAddress;

    @Inject
    @Named("text")
    Property<String> from;

    @Inject
    @Named("text")
    Property<String> name;

    @Inject
    @Named("text")
    Property<String> characterEncoding;

    @Inject
    @Named("text")
    Property<String> transliterateSubject;

    @Inject
    @Named("text")
    Property<String> sendAttempts;

    @Inject
    @Named("text")
    Property<String> resendDelay;

    @Inject
    @Named("text")
    Property<String> messagesPerIteration;

    @Inject
    @Named("text")
    Property<String> iterationDelay;

    @Inject
    @Named("text")
    Property<String> sendPartial;

    /**
     * Last parameters received, from the initial load or from refreshCallback; null until the
     * first load succeeds, so refreshDisplay must not run before then.
     */
    protected ISendMailParameters parameters;

    /**
     * Holds the edit and restore buttons; refreshDisplay passes it the current parameters after
     * each load or command.
     */
    private final ToolBarDisplayMediator<ISendMailParameters> toolBar = new ToolBarDisplayMediator<>(
            getDisplay().getToolBar());

    /**
     * Handed to both commands through their shared CommandParam; onBind creates it before the
     * first server request, so initToolBar never wraps a null callback.
     */
    OnStartCallback<ISendMailParameters> refreshCallback;

    /**
     * Edit command at index 0 and restore command at index 1; null until initToolBar runs, which
     * is why refreshDisplay may only follow it.
     */
    BaseCommand[] commands;

    @Inject
    public SendMailParametersPresenter(InfoDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Pushes parameters into the rows, then into each command's param so a later edit or restore
     * starts from the latest values, then into the toolbar. Fails if initToolBar has not run yet,
     * because commands is still null.
     */
    @Override
    public void refreshDisplay()
    {
        setPropertiesValues(parameters);
        for (BaseCommand command : commands)
        {
            command.getParam().setValue(parameters);
        }
        toolBar.refresh(parameters);
    }

    /**
     * Adds the rows in a fixed display order with captions from MailMessages, except the encoding
     * caption, which comes from CommonMessages; debug ids are assigned once every row exists.
     */
    protected void addProperties()
    {
        getDisplay().add(feedBackAddress);
        feedBackAddress.setCaption(messages.supportServiceEmail());

        getDisplay().add(from);
        from.setCaption(messages.systemEmail());

        getDisplay().add(name);
        name.setCaption(messages.systemEmailSenderName());

        getDisplay().add(characterEncoding);
        characterEncoding.setCaption(cmessages.textCharacterEncoding());

        getDisplay().add(transliterateSubject);
        transliterateSubject.setCaption(messages.transliterateSubject());

        getDisplay().add(sendAttempts);
        sendAttempts.setCaption(messages.maxCountEmailSendAttempts());

        getDisplay().add(resendDelay);
        resendDelay.setCaption(messages.resendDelay());

        getDisplay().add(messagesPerIteration);
        messagesPerIteration.setCaption(messages.maxSamePackageEmailCount());

        getDisplay().add(iterationDelay);
        iterationDelay.setCaption(messages.minIntervalBetweenEmailPackets());

        getDisplay().add(sendPartial);
        sendPartial.setCaption(messages.sendPartial());

        ensureDebugIds();
    }

    /**
     * Builds one CommandParam carrying the current parameters and refreshCallback, creates both
     * commands from it by their factory codes, and binds the toolbar only after both buttons are
     * added.
     */
    protected void initToolBar()
    {
        CommandParam<ISendMailParameters, ?> param = new CommandParam<>(parameters,
                refreshCallback);
        commands = new BaseCommand[2];
        commands[0] = commandFactory.create("EditSendMailParameters", param);
        commands[1] = commandFactory.create("RestoreSendMailParameters", param);

        // The factory result is cast to a ButtonPresenter typed for ISendMailParameters so the
        // mediator accepts it.
        toolBar.add((ButtonPresenter<ISendMailParameters>)buttonFactory.create("edit",
                cmessages.edit(), commands[0]));
        toolBar.add((ButtonPresenter<ISendMailParameters>)buttonFactory.create("refresh",
                messages.restoreSystemParams(), commands[1]));
        toolBar.bind();
    }

    /**
     * The rows and the toolbar are not built here; they are built only after the asynchronous load
     * succeeds.
     */
    @Override
    protected void onBind()
    {
        getDisplay().setTitle(messages.mailSending());
        // After an edit or restore finishes, replaces parameters with the returned value and
        // redraws.
        refreshCallback = new SafeOnStartBasicCallback<ISendMailParameters>()
        {
            @Override
            protected void handleSuccess(ISendMailParameters value)
            {
                parameters = value;
                refreshDisplay();
            }
        };

        // The BasicCallback is given the display; on success the loaded value goes through
        // haveParameters.
        metainfoService.getSendMailParameters(new BasicCallback<SendMailParameters>(getDisplay())
        {
            @Override
            protected void handleSuccess(SendMailParameters value)
            {
                haveParameters(value);
            }
        });
    }

    @Override
    protected void onUnbind()
    {
        // do nothing
    }

    /**
     * Устанавливает значения свойств в соответствии с переданными параметрами.
     */
    protected void setPropertiesValues(ISendMailParameters parameters)
    {
        feedBackAddress.setValue(parameters.getFeedbackAddress());
        from.setValue(parameters.getFrom());
        name.setValue(parameters.getName());
        characterEncoding.setValue(parameters.getCharacterEncoding());
        // Boolean flags go through yesNoFormatter, and the numeric limits below through
        // Integer.toString, so sendAttempts 3 appears as "3".
        transliterateSubject
                .setValue(formatters.yesNoFormatter(parameters.isTransliterateSubject()));
        sendAttempts.setValue(Integer.toString(parameters.getSendAttempts()));
        resendDelay.setValue(Integer.toString(parameters.getResendDelay()));
        messagesPerIteration.setValue(Integer.toString(parameters.getMessagesPerIteration()));
        iterationDelay.setValue(Integer.toString(parameters.getIterationDelay()));
        sendPartial.setValue(formatters.yesNoFormatter(parameters.isSendPartial()));
    }

    private void ensureDebugIds()
    {
        DebugIdBuilder.ensureDebugId(feedBackAddress, "feedBackAddress");
        DebugIdBuilder.ensureDebugId(from, "from");
        DebugIdBuilder.ensureDebugId(name, "name");
        DebugIdBuilder.ensureDebugId(characterEncoding, "characterEncoding");
        DebugIdBuilder.ensureDebugId(transliterateSubject, "transliterateSubject");
        DebugIdBuilder.ensureDebugId(sendAttempts, "sendAttempts");
        DebugIdBuilder.ensureDebugId(resendDelay, "resendDelay");
        DebugIdBuilder.ensureDebugId(messagesPerIteration, "messagesPerIteration");
        DebugIdBuilder.ensureDebugId(iterationDelay, "iterationDelay");
        DebugIdBuilder.ensureDebugId(sendPartial, "sendPartial");
    }

    /**
     * Runs after the first load: stores the value, then runs initToolBar, addProperties and
     * refreshDisplay. The toolbar comes first because refreshDisplay walks commands.
     */
    private void haveParameters(ISendMailParameters parameters)
    {
        this.parameters = parameters;
        initToolBar();
        addProperties();
        refreshDisplay();
    }
}
