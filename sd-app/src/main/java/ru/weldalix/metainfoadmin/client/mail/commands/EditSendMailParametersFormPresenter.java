/*
 * Presents a dialog form for editing the mail system's sending parameters and returns the edited
 * object through a callback. The caller first passes the parameters object and a callback to init;
 * onBind then builds and validates the fields in bindProperties, fills them from params in
 * refreshDisplay and shows the dialog. onApply runs every registered validator, copies the field
 * values into params (creating a new object if none was given) and passes it to saveCallback. The
 * params and saveCallback fields are the state shared by these steps, so init must run before
 * onApply can call the callback.
 */
package ru.weldalix.metainfoadmin.client.mail.commands;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.validation.IntegerValidator;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.NotNullValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.metainfo.shared.elements.mail.ISendMailParameters;
import ru.weldalix.metainfo.shared.elements.mail.SendMailParameters;
import ru.weldalix.metainfoadmin.client.mail.MailMessages;

/**
 * Форма для редактирования настроек почтовой системы
 */
public class EditSendMailParametersFormPresenter extends OkCancelPresenter<PropertyDialogDisplay> implements
        CallbackPresenter<SendMailParameters, SendMailParameters>
{
    /**
     * Collects the field and validator pairs registered in bindProperties; validate() in onApply
     * checks them all at once.
     */
    @Inject 
    Processor validation;

    @Inject
    MailMessages messages;
    
    @Inject
    protected CommonMessages cmessages;
    
    @Inject
    private IntegerValidator integerValidator;
    
    @Inject
    private NotEmptyValidator notEmptyValidator;
    
    @Inject
    private NotNullValidator<Long> notNullValidator;

    @Inject
    @Named("textBox")
    @SuppressWarnings("unused")
    HasProperties.Property<String> feedBackAddress;

    @Inject
    @Named("textBox")
    @SuppressWarnings("unused")
    HasProperties.Property<String> from;
    
    @Inject
    @Named("textBox")
    @SuppressWarnings("unused")
    HasProperties.Property<String> name;

    @Inject
    @Named("textBox")
    @SuppressWarnings("unused")
    HasProperties.Property<String> characterEncoding;

    @Inject
    @Named("checkBox")
    @SuppressWarnings("unused")
    HasProperties.Property<Boolean> transliterateSubject;
    
    /**
     * The integer fields hold Long values, while SendMailParameters stores int, so values are
     * widened when loaded and narrowed when saved.
     */
    @Inject
    @Named("integer")
    @SuppressWarnings("unused")
    HasProperties.Property<Long> sendAttempts;
    
    @Inject
    @Named("integer")
    @SuppressWarnings("unused")
    HasProperties.Property<Long> resendDelay;
    
    @Inject
    @Named("integer")
    @SuppressWarnings("unused")
    HasProperties.Property<Long> messagesPerIteration;
    
    @Inject
    @Named("integer")
    @SuppressWarnings("unused")
    HasProperties.Property<Long> iterationDelay;
    
    @Inject 
    @Named("checkBox")
    @SuppressWarnings("unused")
    HasProperties.Property<Boolean> sendPartial;
    
    /**
     * Set by init; receives the filled parameters when the user applies the form.
     */
    AsyncCallback<SendMailParameters> saveCallback;
    
    /**
     * The object being edited, possibly null after init; onApply mutates this same instance rather
     * than a copy.
     */
    SendMailParameters params;
    
    /**
     * Debug ids for the two checkboxes, which get no validators.
     */
    private static final String SEND_PARTITIAL = "sendPartitial";
    private static final String TRANSLITIRATE_SUBJECT = "transliterateSubject";
    
    @Inject
    public EditSendMailParametersFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /*
     * @see ru.weldalix.core.client.mvp.CallbackPresenter#init(java.lang.Object,
     *      com.google.gwt.user.client.rpc.AsyncCallback)
     */
    @Override
    public void init(SendMailParameters entity, AsyncCallback<SendMailParameters> callback)
    {
        this.params = entity;
        this.saveCallback = callback;        
    }

    /*
     * @see ru.weldalix.core.client.forms.OkCancelPresenter#onApply()
     */
    @Override
    public void onApply()
    {
    	// If any field fails, return without touching params or calling the callback, so the user
    	// can correct the form.
    	if(!validation.validate())
    		return;
    	
    	// With no initial object, the form produces a new SendMailParameters built only from the
    	// field values.
    	if(params == null)
    	    params = new SendMailParameters();
    	
        params.setFeedbackAddress(feedBackAddress.getValue());
    	params.setFrom(from.getValue());
    	params.setName(name.getValue());
    	params.setCharacterEncoding(characterEncoding.getValue());
        params.setTransliterateSubject(transliterateSubject.getValue());
    	// Validation has already passed, so each numeric field has a non-null value from its
    	// notNullValidator and intValue can be called.
    	params.setSendAttempts(sendAttempts.getValue().intValue());
    	params.setResendDelay(resendDelay.getValue().intValue());
    	params.setMessagesPerIteration(messagesPerIteration.getValue().intValue());
    	params.setIterationDelay(iterationDelay.getValue().intValue());
    	params.setSendPartial(sendPartial.getValue());
    	
        // Returns the same params reference the caller gave to init, now updated, or the newly
        // created one.
        saveCallback.onSuccess(params);
    }

    /*
     * @see ru.weldalix.core.client.forms.FormPresenter#refreshDisplay()
     */
    @Override
    public void refreshDisplay()
    {
    	// The caption is always set, but fields are filled only when params exists; otherwise they
    	// keep their current values.
    	setCaption(messages.sendParamsEditing());
    	
    	if(params != null)
    		setPropertyValues(params);
    }
    
    /**
     * Adds the fields to the dialog in display order and registers their validators; it must run
     * before values are set in refreshDisplay.
     */
    protected void bindProperties()
    {
    	// The three address and name text fields are marked as required and checked with
    	// notEmptyValidator.
    	feedBackAddress.setCaption(messages.supportServiceEmail());
        feedBackAddress.setValidationMarker(true);
        validation.validate(feedBackAddress, notEmptyValidator);
        getDisplay().add(feedBackAddress);
        
        from.setCaption(messages.systemEmail());
        from.setValidationMarker(true);
        validation.validate(from, notEmptyValidator);
        getDisplay().add(from);
        
        name.setCaption(messages.systemEmailSenderName());
        name.setValidationMarker(true);
        validation.validate(name, notEmptyValidator);
        getDisplay().add(name);
        
        // The character encoding has no marker and no validator, so it may be left empty.
        characterEncoding.setCaption(cmessages.textCharacterEncoding());
        getDisplay().add(characterEncoding);
        
        transliterateSubject.setCaption(messages.transliterateSubject());
        transliterateSubject.ensureDebugId(TRANSLITIRATE_SUBJECT);
        getDisplay().add(transliterateSubject);
        
        sendAttempts.setCaption(messages.maxCountEmailSendAttempts());
        sendAttempts.setValidationMarker(true);
        // Each numeric field gets two validators, one for integer format and one rejecting an
        // empty value.
        validation.validate(sendAttempts, integerValidator);
        validation.validate(sendAttempts, notNullValidator);
        getDisplay().add(sendAttempts);
        
        resendDelay.setCaption(messages.resendDelay());
        resendDelay.setValidationMarker(true);
        validation.validate(resendDelay, integerValidator);
        validation.validate(resendDelay, notNullValidator);
        getDisplay().add(resendDelay);
         
        messagesPerIteration.setCaption(messages.maxSamePackageEmailCount());
        messagesPerIteration.setValidationMarker(true);
        validation.validate(messagesPerIteration, integerValidator);
        validation.validate(messagesPerIteration, notNullValidator);
        getDisplay().add(messagesPerIteration);
        
        iterationDelay.setCaption(messages.minIntervalBetweenEmailPackets());
        iterationDelay.setValidationMarker(true);
        validation.validate(iterationDelay, integerValidator);
        validation.validate(iterationDelay, notNullValidator);
        getDisplay().add(iterationDelay);
        
        sendPartial.setCaption(messages.sendPartial());
        sendPartial.ensureDebugId(SEND_PARTITIAL);
        getDisplay().add(sendPartial);
    }
    
    /*
     * @see ru.weldalix.core.client.forms.FormPresenter#onBind()
     */
    @Override
    protected void onBind()
    {
        // The order matters: the fields must exist in the display before super.onBind and
        // refreshDisplay run, and display() comes last so the dialog opens already filled.
        bindProperties();
        super.onBind();
        refreshDisplay();
        getDisplay().display();
    }
    
    /**
     * Переносит данные из {@link ISendMailParameters} в свойства конпонента
     * @param cfg ненулевой конфиг для того чтобы прочитать данные
     */
    protected void setPropertyValues(ISendMailParameters cfg)
    {
        // The caller must pass a non-null cfg; refreshDisplay checks for null before calling.
        feedBackAddress.setValue(cfg.getFeedbackAddress());
	    from.setValue(cfg.getFrom());
	    name.setValue(cfg.getName());
	    characterEncoding.setValue(cfg.getCharacterEncoding());
        transliterateSubject.setValue(cfg.isTransliterateSubject());
	    // For example, a stored sendAttempts of 3 becomes 3L here, and onApply turns it back into
	    // 3 with intValue.
	    sendAttempts.setValue((long)cfg.getSendAttempts());
	    resendDelay.setValue((long)cfg.getResendDelay()); 
	    messagesPerIteration.setValue((long)cfg.getMessagesPerIteration());
	    iterationDelay.setValue((long)cfg.getIterationDelay());
	    sendPartial.setValue(cfg.isSendPartial());
    }
}
