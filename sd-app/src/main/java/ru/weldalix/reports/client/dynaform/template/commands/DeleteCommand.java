/*
 * Deletes one report instance after the user confirms. execute(subject) opens a yes/no question
 * that shows the subject's title. On yes it dispatches DeleteReportInstanceAction with the
 * subject's UUID. When the server replies, it hides the dialog and fires a "refresh"
 * PresenterCommandEvent on the event bus.
 */
package ru.weldalix.reports.client.dynaform.template.commands;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.PresenterCommandEvent;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.reports.shared.dispatch.DeleteReportInstanceAction;

public class DeleteCommand implements ClosureCommand<DtObject> {
	@Inject private DispatchAsync dispatch;
	@Inject private Dialogs dialogs;
	@Inject private CommonMessages messages;

	/**
	 * Deletion is offered for every subject.
	 */
	@Override
	public boolean isPossible(Object subject) {
		return true;
	}

	@Override
	public void execute() {	}
	
	@Override
	public void execute(final DtObject subject) {
		dialogs.question(messages.confirmDelete(),
			messages.confirmDeleteQuestion(messages.object(), subject.getTitle()),
			new DialogCallback() {
				@Override
				protected void onYes(final Dialog widget) {
					// Only a successful reply hides the dialog here. eventBus is read when the
					// reply arrives, so a later init call still takes effect.
					dispatch.execute(new DeleteReportInstanceAction(subject.getUUID()), new BasicCallback<SimpleResult<Void>>() {
						@Override
						public void onSuccess(SimpleResult<Void> result) {
							widget.hide();
							eventBus.fireEvent(new PresenterCommandEvent("refresh"));
						}
					});
				}
			});
	}
	
	/**
	 * Injected by default; init overwrites it and returns this so creation and setup can be
	 * chained.
	 */
	@Inject private EventBus eventBus; 

	public DeleteCommand init(EventBus eventBus) {
		this.eventBus = eventBus;
		return this;
	}	
}
