/*
 * Builds the settings-list dialog from a dialog-box style and a visibility-control caption, and
 * fills it with AdvlistSettingsListPresenter's content once the server answers. init must run
 * before binding, because onBind builds the server action from the context stored there. On bind
 * it listens for EnableApplyAdvlistSettingsEvent to toggle the Apply button, then sends
 * GetAdvlistSettingsSetAction. Only in the success callback does it hand the response to the
 * child, register the child, finish the parent binding and show the dialog.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.client.forms.FormDisplay;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.shared.ui.AdvlistPrsSelectTool;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.AdvlistActionFactory;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.AdvListSettingsMessages;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistSettingsSetAction;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistSettingsSetResponse;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistSettingsSetResponseAbstract;

public class EditAdvlistSettingsListPresenter extends OkCancelPresenter<FormDisplay>
	implements
		EnableApplyAdvlistSettingsEventHandler
{
	@Inject
	private AdvlistSettingsListPresenter	contentPresenter;

	@Inject
	private DispatchAsync					dispatch;

	@Inject
	private AdvlistActionFactory			actionFactory;

	@Inject
	public EditAdvlistSettingsListPresenter(
			CoreGinjector.FormDisplayFactory displayFactory,
			EventBus eventBus,
			WidgetResources resources,
			AdvListSettingsMessages messages)
	{
		super(displayFactory.create(
				resources.additional().advListPresentationDialogBox(),
				messages.settingsVisibilityControl()),
				eventBus);
	}

	/** Контекст списка */
	private ObjectListContext context;

	/** Ининциализация контента и параметров */
	public void init(AdvlistPrsSelectTool content, ObjectListContext context)
	{
		this.contentPresenter.init(content, context);
		this.context = context;
	}

	@Override
	public void onEnableApply(EnableApplyAdvlistSettingsEvent event)
	{
		// for Apply button
		setApplyButtonEnable(event.isEnable());
	}

	@Override
	protected void onBind()
	{
		// Обработчик включения применения настроек отображения
		registerHandler(this.eventBus.addHandler(EnableApplyAdvlistSettingsEvent.getType(), this));
		// создание контента и добавление в диалог
		GetAdvlistSettingsSetAction action = actionFactory.getAdvlistSettingsSetAction(context);
		// Nothing is shown until this call succeeds; the superclass onBind is reached only from
		// handleSuccess, so on failure the dialog stays unbound and hidden.
		dispatch.execute(
				action,
				new ContextualCallback<GetAdvlistSettingsSetResponseAbstract<?>>(context)
				{
					@Override
					protected void handleSuccess(GetAdvlistSettingsSetResponseAbstract<?> response)
					{
						// The cast assumes the factory's action is answered with the concrete
						// GetAdvlistSettingsSetResponse rather than another subtype of the
						// abstract response.
						contentPresenter.setSettings((GetAdvlistSettingsSetResponse)response);
						registerChildPresenter(contentPresenter);
						// The parent binding runs after the child has its settings and is
						// registered, and before the child's display is added and the dialog
						// shown.
						EditAdvlistSettingsListPresenter.super.onBind();
						getDisplay().getContentContainer().add(contentPresenter.getDisplay());
						getDisplay().display();
					}
				});
	}
}
