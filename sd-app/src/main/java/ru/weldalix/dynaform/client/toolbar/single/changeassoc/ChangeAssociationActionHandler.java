/*
 * Opens the service call association change form once the action's context has reloaded. It
 * fetches the form presenter asynchronously, initialises it with this handler's context, binds it,
 * wraps its display and then shows it, all inside a callback tied to the parent context.
 */
package ru.weldalix.dynaform.client.toolbar.single.changeassoc;

import com.google.gwt.inject.client.AsyncProvider;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.utils.FormUtils;
import ru.weldalix.dynaform.client.toolbar.single.ActionHandlerSingleImpl;

public class ChangeAssociationActionHandler extends ActionHandlerSingleImpl<ToolBarActionChangeAssociation>
{
	@Inject
	FormUtils formUtils;

	@Inject
	AsyncProvider<ChangeSCAssociationFormPresenter> changeAssociationFormPresenterProvider;

	/**
	 * @param context - контекст
	 */
	@Inject
	public ChangeAssociationActionHandler(@Assisted ActionToolContext context)
	{
		super(context);
	}

	/**
	 * Вывод формы Замены головного объекта(Договор обслуживания)
	 */
	@Override
	public void executeAfterReload()
	{
		// The presenter comes from an AsyncProvider, so the form is built only when the callback
		// succeeds. init must precede bind, and the display is wrapped before show so the form
		// appears already wrapped.
		changeAssociationFormPresenterProvider.get(new ContextualCallback<ChangeSCAssociationFormPresenter>(context.getParentContext())
		{
			@Override
			protected void handleSuccess(ChangeSCAssociationFormPresenter presenter)
			{
				presenter.init(ChangeAssociationActionHandler.this.context);
				presenter.bind();
				formUtils.wrapFormContent(presenter.getDisplay());
				presenter.show();
			}
		});
	}
}
