/*
 * Runs the dialog that adds a new flow content to a Layout. After init supplies the UI context and
 * the target parent, binding shows a content-type list, loads the available creator factories
 * asynchronously and fills the list sorted by title. Each type choice swaps in the matching
 * ContentCreator, whose fields go into the same dialog once the context is ready. Applying
 * validates the input, builds the content, inserts it into the parent ahead of the save and sends
 * it through the metainfo service. It then swaps in the server copy on success or removes the
 * local one on failure.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.creator;

import com.google.common.base.Function;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.commons.shared.utils.ComparatorUtils;
import ru.weldalix.commons.shared.utils.FunctionUtils;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.DisplaySynchronization;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.validation.NotNullValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.FlowContent;
import ru.weldalix.metainfo.shared.ui.Layout;
import ru.weldalix.metainfo.shared.ui.SelectCase;
import ru.weldalix.metainfoadmin.client.DialogMessages;
import ru.weldalix.metainfoadmin.client.common.content.commands.RefreshSelectCaseContentEvent;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.ContentCreator;
import ru.weldalix.metainfoadmin.client.dynadmin.content.ContentCreatorFactory;
import ru.weldalix.metainfoadmin.client.dynadmin.content.ContentCreatorRegistry;

/**
 * Форма добавления содержимого
 */
public class AddContentPresenter extends OkCancelPresenter<PropertyDialogDisplay>
{
	/**
	 * Редактируемый родитель
	 */
	private Layout parent;

	/**
	 * Makes a type selection mandatory; onBind registers it against the type list.
	 */
	@Inject
	private NotNullValidator<String> notNullValidator;

	@Inject
	public AddContentPresenter(PropertyDialogDisplay display, EventBus eventBus)
	{
		super(display, eventBus);
	}

	/**
	 * Устанавливает фокус в поле ввода названия
	 */
	public void focusOnTitleField()
	{
		// creator stays null until a content type has been chosen, so nothing is focused before
		// then.
		if (null != creator)
		{
			creator.initDisplay();
		}
	}

	/**
	 * Контекст метаинформации
	 */
	private UIContext context;

	/**
	 * Кретор созданного класса
	 */
	private ContentCreator<FlowContent> creator;

	/**
	 * Фабрики для создания чайлдов
	 */
	@Inject
	private ContentCreatorRegistry factory;

	/**
	 * Обработчик валидации
	 */
	@Inject
	private Processor validation;

	/**
	 * Сообщения
	 */
	@Inject
	private DialogMessages messages;
	/**
	 * Сервис сохранения метаинформации
	 */
	@Inject
	private MetainfoModificationServiceAsync metainfoModificationService;

	/**
	 * Список выбора типа создаваемого контента
	 */
	@Named("listBoxWithEmptyOpt")
	@Inject
	private HasProperties.Property<String> type;

	/**
	 * Инициализация
	 *
	 * @param context
	 *            контекст
	 */
	public void init(UIContext context, Layout parent)
	{
		// Must run before binding, since onBind and the creator setup read context right away.
		this.context = context;
		this.parent = parent;
	}

	@Override
	public void onApply()
	{
		// Checks the dialog's own validation units, including the required type.
		if (!validation.validate())
			return;

		// For creators built on ContentCreatorImpl this runs the creator's own validation, and
		// null means it failed, so nothing is saved.
		FlowContent content = creator.getCreatedContent();

		if (content == null)
			return;

		content.setParent(parent);

		ClassFqn fqn = context.getMetainfo().getFqn();
		Content rootContent = context.getRootContent();

		// контент добавляется в родителя до сохранения
		parent.getContent().add(content);

		// The callback undoes or replaces the insertion made just above, depending on the outcome.
		metainfoModificationService.saveUIAndGetSavedContent(fqn,
						rootContent,
						content,
						context.getCode(),
						new SafeBasicCallback<Content>(getDisplay())
						{
							@Override
							protected void handleFailure(Throwable t)
							{
								super.handleFailure(t);
								// Removes the locally inserted object, so the parent's list is
								// back to what it held before onApply.
								parent.getContent().remove(content);
							}

							@Override
							protected void handleSuccess(Content value)
							{
								// Replaces the local object with the server's copy, which is cast
								// to FlowContent and given the same parent.
								parent.getContent().remove(content);
								parent.getContent().add((FlowContent) value);
								value.setParent(parent);

								context.getEventBus().fireEvent(new RefreshContentEvent(parent));
								// The type check uses the local object; only select-case contents
								// get the extra refresh event.
								if (content instanceof SelectCase)
								{
									context.getEventBus().fireEvent(new RefreshSelectCaseContentEvent());
								}
								// Unbinding runs onUnbind, which removes the current creator's
								// fields from the dialog.
								unbind();
							}
						});
	}

	@Override
	public void refreshDisplay()
	{
		// Rebuilds the creator for the currently selected type; RefreshCreatorEvent also leads
		// here.
		initContentCreator(type.getValue());
	}

	/**
	 * Инициализирует {@link ContentCreator}
	 *
	 * @param code
	 *            ключ в мапе-байндере
	 */
	@SuppressWarnings("unchecked")
	protected void initContentCreator(String code)
	{
		FlowContent content = null;
		// Captures the previous creator's current form values before it is replaced, so they can
		// be carried over.
		final ContentCreator<FlowContent> oldCreator = creator;
		if (null != oldCreator)
		{
			content = oldCreator.getContent();
		}
		if (null != code)
		{
			// инициализация
			creator = (ContentCreator<FlowContent>) factory.getCreator(code);

			// Keeps values only when the new creator has the same class, for example on a refresh
			// with the type unchanged; switching to another type starts from an empty creator.
			if (oldCreator != null && oldCreator.getClass().equals(creator.getClass()))
			{
				creator.init(content, context);
			}
			else
			{
				creator.init(null, context);
			}
			// добавляем необходимые поля
			context.getReadyState().ready(new HasReadyState.ReadyCallback(this)
			{
				@Override
				public void onReady()
				{
					creator.bindProperties();
					creator.addProperties(getDisplay());
					creator.initDisplay();
					if (oldCreator != null)
					{
						oldCreator.removeProperties();
					}
					eventBus.fireEvent(new UpdateTabOrderEvent(false));
				}
			});
		}
		else if (oldCreator != null)
		{
			oldCreator.removeProperties();
		}
	}

	/**
	 * Инициализация списка выбора типа создания контента
	 */
	protected void initTypes()
	{
		// The factories arrive asynchronously, so the list is filled and the creator for its
		// current value is set up only inside the callback.
		factory.getCreators(context, new BasicCallback<ArrayList<Map.Entry<String, ContentCreatorFactory>>>()
		{
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			protected void handleSuccess(ArrayList<Map.Entry<String, ContentCreatorFactory>> creatorFactories)
			{
				// Sorts entries by the title of each factory value, ignoring case; titles "beta"
				// and "Alpha" come out as Alpha, then beta.
				Collections.sort(creatorFactories, ComparatorUtils.compose(ITitled.IGNORE_CASE_COMPARATOR, (Function) FunctionUtils.entryValue()));
				for (Map.Entry<String, ContentCreatorFactory> t : creatorFactories)
				{
					((IStringSelectList) type.getValueWidget()).addItem(t.getValue().getTitle(), t.getKey());
				}
				initContentCreator(type.getValue());
			}
		});
	}

	@Override
	protected void onBind()
	{
		register(context.getReadyState().registerSynchronization(new DisplaySynchronization(this, display)));

		getDisplay().setCaptionText(messages.addingContent());
		type.setCaption(messages.contentType());
		type.setValidationMarker(true);
		// Puts the type list on the form first, so creator fields added later come after it.
		getDisplay().add(type);
		registerHandler(type.addValueChangeHandler(new ValueChangeHandler<String>()
		{
			@Override
			public void onValueChange(ValueChangeEvent<String> event)
			{
				initContentCreator(type.getValue());
			}
		}));

		initTypes();

		// Registers the required-type check with the processor that onApply validates.
		validation.validate(type, notNullValidator);

		ensureDebugId();

		super.onBind();

		// Listens on the context's event bus, not on the presenter's own bus that carries
		// UpdateTabOrderEvent.
		registerHandler(context.getEventBus().addHandler(RefreshCreatorEvent.getType(), new RefreshCreatorHandler()
		{
			@Override
			public void onRefreshCreator(RefreshCreatorEvent event)
			{
				refreshDisplay();
			}
		}));
	}

	@Override
	protected void onUnbind()
	{
		// Removes the fields that the current creator added to the shared dialog.
		if (null != creator)
		{
			creator.removeProperties();
		}
	}

	/**
	 * Устанавливает для компонентов диалога отладочные идентификаторы
	 */
	private void ensureDebugId()
	{
		DebugIdBuilder.ensureDebugId(type, "type");
	}
}
