/*
 * Opens the multi-object state-change form once the edit-state tool has reloaded its objects; each
 * run gets a fresh presenter from the provider.
 */
package ru.weldalix.dynaform.client.toolbar.multi.editstate;

import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.utils.FormUtils;
import ru.weldalix.dynaform.client.toolbar.multi.ActionHandlerMultiImpl;

public class EditStateActionHandler extends ActionHandlerMultiImpl<ToolBarActionEditState>
{
	@Inject
	FormUtils formUtils;
	
	@Inject
	Provider<ChangeStateFormPresenter> changeStateFormPresenterProvider;

	@Inject
	public EditStateActionHandler(@Assisted ActionToolContext context)
	{
		super(context);
	}

	@Override
	public void executeAfterReload()
	{
		final ChangeStateFormPresenter presenter = changeStateFormPresenterProvider.get();
		// init must come before bind, because onBind reads the edit context that init creates.
		presenter.init(context);
		presenter.bind();
		formUtils.wrapFormContent(presenter.getDisplay());
		presenter.show();
	}

	@Override
	protected boolean isActionUseAllProperties()
	{
		return true;
	}
}
