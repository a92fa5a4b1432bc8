/*
 * Base dialog presenter for editing an existing content. init supplies the content and its UI
 * context, and applying the dialog calls the subclass's saveContent only after the injected
 * validation processor passes.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

public abstract class EditContentPresenter<T extends Content> extends OkCancelPresenter<PropertyDialogDisplay>
{
	protected UIContext context;
	protected T content;
	@Inject
	protected Processor validation;

	protected EditContentPresenter(PropertyDialogDisplay display, EventBus eventBus)
	{
		super(display, eventBus);
	}

	/**
	 * Stores the fields that subclasses work on; call it before the dialog is applied.
	 */
	public void init(T content, UIContext context)
	{
		this.content = content;
		this.context = context;
	}

	/**
	 * Сохраняет контент только если данные валидны
	 */
	@Override
	public void onApply()
	{
		// When any registered check fails, nothing is saved.
		if (validation.validate())
		{
			saveContent();
		}
	}

	/**
	 * Вызывается только если прошла валидация
	 */
	public abstract void saveContent();
}
