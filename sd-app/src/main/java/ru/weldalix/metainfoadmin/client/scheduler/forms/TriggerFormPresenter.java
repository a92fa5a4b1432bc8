/*
 * Shows a dialog where the user picks a trigger type, and each choice swaps in a TriggerCreator
 * from the factory that adds its own fields after the type list. onBind builds the form and then
 * listens for type changes. onApply validates, asks the current creator for a Trigger, sets its
 * type and task code, and hands it to the callback given in init. Call init and setSchTaskCode
 * before binding, because bindProperties and creator.init read trigger and schTaskCode at that
 * moment.
 */
package ru.weldalix.metainfoadmin.client.scheduler.forms;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.forms.TabOrderHelper;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.validation.NotNullValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfo.shared.scheduler.Trigger;
import ru.weldalix.metainfo.shared.scheduler.TriggerType;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskMessages;
import ru.weldalix.metainfoadmin.client.scheduler.forms.creators.TriggerCreator;
import ru.weldalix.metainfoadmin.client.scheduler.forms.creators.TriggerCreatorFactory;

public abstract class TriggerFormPresenter extends OkCancelPresenter<PropertyDialogDisplay> implements CallbackPresenter<Trigger, Trigger>
{

	@Override
	public void init(Trigger trigger, final AsyncCallback<Trigger> saveCallback)
	{
		this.trigger = trigger;
		this.saveCallback = saveCallback;
	}

	@Override
	public void onApply()
	{
		// валидация полей формы
		if (!validation.validate())
		{
			// If validation fails, the dialog stays open and saveCallback is not called.
			return;
		}

		Trigger trigger = creator.getTrigger();
		if (null == trigger)
		{
			// Per the TriggerCreator contract, a null result means the creator's own validation
			// failed, so nothing is saved.
			return;
		}

		// The list value is a TriggerType constant name, which valueOf needs. It replaces any type
		// the creator set.
		trigger.setType(TriggerType.valueOf(type.getValue()));
		trigger.setSchTaskCode(schTaskCode);

		saveCallback.onSuccess(trigger);
	}

	@Override
	public void refreshDisplay()
	{
	}

	public void setSchTaskCode(String schTaskCode)
	{
		this.schTaskCode = schTaskCode;
	}

	public TriggerFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
	{
		super(display, eventBus);
	}

	protected void bindProperties()
	{
		type.setCaption(messages.triggerType());
		type.setValidationMarker(true);

		getDisplay().add(type);

		if (trigger != null)
		{
			// When an existing trigger is edited, its creator is built at once so the stored
			// values show. The enum toString is the key the factory registers.
			initTriggerCreator(trigger.getType().toString());
		}

		validation.validate(type, notNullValidator);
		DebugIdBuilder.ensureDebugId(type, "type");
	}

	protected void initTriggerCreator(String code)
	{
		if (null != creator)
		{
			// The old creator's fields are removed first so they don't stay on the display next to
			// the new ones.
			creator.removeProperties();
		}
		if (null == code)
		{
			// With no type selected, the old fields are gone and no creator remains.
			creator = null;
		}
		else
		{
			// Clearing and re-adding type keeps the type list first, above the creator's fields.
			display.clearProperties();
			getDisplay().add(type);

			creator = factory.getCreator(code);
			// init must come before bindProperties, which reads the trigger and task code to fill
			// the fields. addProperties then places them on the display.
			creator.init(schTaskCode, trigger);

			creator.bindProperties();
			creator.addProperties(getDisplay());
		}
	}

	@Override
	protected void onBind()
	{
		bindProperties();
		super.onBind();

		// Each change of the selected type rebuilds the creator's fields through
		// initTriggerCreator.
		registerHandler(type.addValueChangeHandler(new ValueChangeHandler<String>()
		{
			@Override
			public void onValueChange(ValueChangeEvent<String> event)
			{
				initTriggerCreator(type.getValue());
				// The set of fields has changed, so the tab order is recomputed and focus goes
				// back to the type list.
				eventBus.fireEvent(new UpdateTabOrderEvent(false));

				TabOrderHelper.setFocusDeffered(type.getValueWidget(), true);
			}
		}));
	}

	@Inject
	Processor validation;

	@Inject
	private NotNullValidator<String> notNullValidator;

	@Inject
	TriggerCreatorFactory factory;
	@Inject
	SchedulerTaskMessages messages;

	/**
	 * Set for the selected type. It is null until a type is chosen or an existing trigger is
	 * bound, and again after the selection is cleared.
	 */
	TriggerCreator creator;

	@Named("listBoxWithEmptyOpt")
	@Inject
	HasProperties.Property<String> type;

	AsyncCallback<Trigger> saveCallback;
	String schTaskCode;
	Trigger trigger;
}
