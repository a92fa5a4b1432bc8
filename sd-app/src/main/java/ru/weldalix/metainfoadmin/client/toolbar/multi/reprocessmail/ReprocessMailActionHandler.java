/*
 * Runs the mail reprocessing toolbar action by opening the rule selection form. Each execution
 * asks the injected factory for a form presenter tied to this handler's tool context and binds it,
 * and the form then sends the request itself.
 */
package ru.weldalix.metainfoadmin.client.toolbar.multi.reprocessmail;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.metainfoadmin.client.toolbar.AdminActionExecutorProvider;
import ru.weldalix.metainfoadmin.client.toolbar.AdminActionHandler;
import ru.weldalix.metainfoadmin.client.toolbar.ReprocessMailAction;

/**
 * Хэндлер мультиформы переобработки почты ( выбор правила)
 *
 */
public class ReprocessMailActionHandler extends AdminActionHandler<ReprocessMailAction>
{
	@Inject
	private MassReprocessMailPresenterFactory presenterFactory;
	
	@Inject
	public ReprocessMailActionHandler(@Assisted ActionToolContext context, AdminActionExecutorProvider<ReprocessMailAction> factory)
	{
		super(context, factory);
	}
	
	@Override
	public void doExecute()
	{
		// A new presenter is made per execution, so repeated runs share no form state; the
		// inherited context carries the list the form reads.
		final MassReprocessMailFormPresenter presenter = presenterFactory.create(context);
		presenter.bind();
	}
}
