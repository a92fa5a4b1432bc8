/*
 * Form for mass reprocessing of mails in an object list. When applied, it takes the UUIDs of the
 * objects held by the parent list context and sends them, with the chosen processing rule code, in
 * one ReprocessMailsAction over the dispatcher. On success it closes itself and notifies the list.
 * The tool context supplies both the list to read and the content used as the source of the
 * follow-up events.
 */
package ru.weldalix.metainfoadmin.client.toolbar.multi.reprocessmail;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import java.util.ArrayList;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.content.toolbar.actions.ActionExecutedEvent;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.mailreader.shared.dispatch.ReprocessMailsAction;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter.ObjectListUIContext;
import ru.weldalix.metainfoadmin.client.mail.AbstractSelectProcessingRuleFormPresenter;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.UpdateAdvlistSelectionEvent;

/**
 * Мультиформа для переобработки выбранных писем
 *
 */
public class MassReprocessMailFormPresenter extends AbstractSelectProcessingRuleFormPresenter
{
	@Inject
	private DispatchAsync dispatch;
	/**
	 * Tool context the form was opened from; it leads to the object list and to the content named
	 * in the events fired after success.
	 */
	private ActionToolContext context;
	
	@Inject
	public MassReprocessMailFormPresenter(@Assisted ActionToolContext context, PropertyDialogDisplay display, EventBus eventBus)
	{
		super(display, eventBus);
		this.context = context;
	}
	
	@Override
	public void onApply()
	{
		super.onApply();
		// The tool's parent context must be an object list context, otherwise this cast throws a
		// ClassCastException before anything is sent.
		final ObjectListUIContext parentContext = (ObjectListUIContext) context.getParentContext();
		// Collections2.transform only gives a lazy view, so Lists.newArrayList copies the
		// extracted UUIDs into a concrete list for the action; three list objects give three UUID
		// strings.
		final ArrayList<String> uuids = Lists.newArrayList(Collections2.transform(parentContext.getObjects(), UuidHelper.SAFE_UUID_EXTRACTOR));
		// processingRule is inherited from the superclass; its current value is the single rule
		// code applied to every mail in the batch.
		final String ruleCode = processingRule.getValue();
		ReprocessMailsAction reprocessMailsAction = new ReprocessMailsAction(uuids, ruleCode);
		
		dispatch.execute(reprocessMailsAction, new BasicCallback<EmptyResult>(getDisplay())
		{
			@Override
			public void handleSuccess(EmptyResult result)
			{
				// The form is unbound first. Then the executed, refresh and selection-update
				// events go to the bus of the list's own parent context, not the bus passed to
				// this presenter's constructor.
				MassReprocessMailFormPresenter.this.unbind();
				EventBus eventBus = parentContext.getParentContext().getEventBus();
				eventBus.fireEvent(new ActionExecutedEvent(context.getParentContent()));
				eventBus.fireEvent(new RefreshContentEvent(context.getParentContent()));
				eventBus.fireEvent(new UpdateAdvlistSelectionEvent());
			}			
		});
	}
}
