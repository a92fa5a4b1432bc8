/*
 * Builds the single script input of a scheduler task form and turns it back into an
 * ExecuteScriptTask. init receives the task being edited, or null for a new one. bindProperties
 * fills the field from it, and afterAddProperties registers a not-empty check once the field is on
 * the display. getSchedulerTask validates, then writes the script into the existing task or a new
 * one.
 */
package ru.weldalix.metainfoadmin.client.scheduler.forms.creators;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.FormPropertiesCreator;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.script.places.OtherCategories;
import ru.weldalix.metainfo.shared.scheduler.ExecuteScriptTask;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskMessages;

public class ExecuteScriptCreator extends FormPropertiesCreator implements SchedulerTaskCreator
{
	@Override
	public void bindProperties()
	{
		addWithMarker(messages.script(), script);

		if (null != schTask)
		{
			script.setValue(schTask.getScript());
		}
		DebugIdBuilder.ensureDebugId(script, "script");
		// Tags the editor element with the scheduler-task script category, using the enum name in
		// lower case.
		script.getValueWidget()
				.asWidget()
				.getElement()
				.setAttribute("category",
						OtherCategories.SCHEDULER_TASK.name().toLowerCase());
	}

	@Override
	public void afterAddProperties(PropertyDialogDisplay display)
	{
		add(validation.validate(script, notEmptyValidator));
	}

	@Override
	public SchedulerTask getSchedulerTask()
	{
		// Returns null on failed validation, as SchedulerTaskCreator promises its callers.
		if (!validation.validate())
		{
			return null;
		}

		// When editing, the passed task instance itself is changed, and only its script is
		// overwritten.
		ExecuteScriptTask task = schTask;
		if (null == task)
		{
			task = new ExecuteScriptTask();
		}

		task.setScript(script.getValue());

		return task;
	}

	@Override
	public void init(SchedulerTask schTask)
	{
		// A task that is not an ExecuteScriptTask throws ClassCastException here. A null task
		// passes and means a new task.
		this.schTask = (ExecuteScriptTask)schTask;
	}

	@Inject
	Processor validation;

	@Inject
	private NotEmptyValidator notEmptyValidator;

	@Named("scriptInput")
	@Inject
	HasProperties.Property<String> script;

	@Inject
	SchedulerTaskMessages messages;

	ExecuteScriptTask schTask;
}
