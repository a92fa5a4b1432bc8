/*
 * Builds and shows modal dialogs of four kinds, error, info, question and warning, as DialogWidget
 * instances. Each public overload fills in defaults, such as a localized title or a no-op
 * callback, and hands off to create. create picks either the caller's buttons or the kind's
 * default set and wires each button to report a DialogResult to the callback on click or Enter. It
 * then sets the tab order with a cycle from the last button, focuses the first button and centers
 * the dialog. Resources, messages and the button factory map are static and are built once by the
 * first constructor call.
 */
package ru.weldalix.core.client.common.impl;

import com.google.common.collect.Maps;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;

import java.util.Map;

import javax.annotation.Nullable;

import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.forms.TabOrderHelper;
import ru.weldalix.core.client.widgets.buttons.Button;

/**
 * Реализация диалогов.
 *
 */
public class DialogsImpl implements Dialogs
{
	/**
	 * Static and filled lazily by the first constructor; instance methods can rely on them because
	 * an instance exists by then.
	 */
	private static DialogResources RESOURCES;
	private static DialogMessages MESSAGES;
	private static Map<Buttons, ButtonFactory> BTNS_FACTORY;
	/**
	 * A callback with no overridden methods, used by every overload that takes no callback from
	 * the caller.
	 */
	private static final DialogCallback NULL_CALLBACK = new DialogCallback()
	{
		// do nothing
	};

	/**
	 * Конструктор.
	 * Создаём ресурсы, если не были созданы ранее.
	 */
	public DialogsImpl()
	{
		// The styles are injected once, when the bundle is first created.
		if(null == RESOURCES)
		{
			RESOURCES = GWT.create(DialogResources.class);
			RESOURCES.styles().ensureInjected();
		}
		if(null == MESSAGES)
		{
			MESSAGES = GWT.create(DialogMessages.class);
		}
		// MESSAGES must exist before this map, because each factory captures its caption at
		// creation. Only OK, CANCEL, YES and NO get a factory, so those are the only Buttons
		// values addBtn can look up.
		if(null == BTNS_FACTORY)
		{
			BTNS_FACTORY = Maps.newHashMap();
			BTNS_FACTORY.put(Buttons.OK, new ButtonFactory(MESSAGES.ok(), RESOURCES.styles().okBtn()));
			BTNS_FACTORY.put(Buttons.CANCEL,
					new ButtonFactory(MESSAGES.cancel(), RESOURCES.styles().cancelBtn()));
			BTNS_FACTORY.put(Buttons.YES, new ButtonFactory(MESSAGES.yes(), RESOURCES.styles().yesBtn()));
			BTNS_FACTORY.put(Buttons.NO, new ButtonFactory(MESSAGES.no(), RESOURCES.styles().noBtn()));
		}
	}

	/**
	 * @see ru.weldalix.core.client.common.Dialogs#error(java.lang.String, ru.weldalix.core.client.common.Dialogs.Buttons[])
	 */
	@Override
	public Dialog error(String description, Buttons... btns)
	{
		return error(MESSAGES.error(), description, btns);
	}

	/**
	 * @see ru.weldalix.core.client.common.Dialogs#error
	 */
	@Override
	public Dialog error(String description, DialogCallback callback)
	{
		// Passes an empty array, so create always falls back to a single OK button.
		return create(MESSAGES.error(), description, null, null, callback, RESOURCES.styles().error(),
				new Buttons[]{}, "errorDialog", Buttons.OK);
	}

	/**
	 * @see ru.weldalix.core.client.common.Dialogs#error(java.lang.String, java.lang.String,
	 *      ru.weldalix.core.client.common.Dialogs.Buttons[])
	 */
	@Override
	public Dialog error(String message, String description, Buttons... btns)
	{
		// With no callback given, button presses go to NULL_CALLBACK.
		return error(message, description, NULL_CALLBACK, btns);
	}

	/**
	 * @see ru.weldalix.core.client.common.Dialogs#error(java.lang.String, java.lang.String,
	 *      ru.weldalix.core.client.common.DialogCallback, ru.weldalix.core.client.common.Dialogs.Buttons[])
	 */
	@Override
	public Dialog error(String message, String description, DialogCallback callback, Buttons... btns)
	{
		return create(message, description, null, null, callback, RESOURCES.styles().error(), btns,
				"errorDialog", Buttons.OK);
	}

	/**
	 * @see Dialogs#errorWithDetails(java.lang.String, java.lang.String,
	 *      ru.weldalix.core.client.common.Dialogs.Buttons[])
	 */
	@Override
	public Dialog errorWithDetails(String description, @Nullable String details, Buttons... btns)
	{
		// Works like the error overloads but also passes details, which DialogWidget shows behind
		// a toggle link.
		return create(MESSAGES.error(), description, null, details, NULL_CALLBACK,
				RESOURCES.styles().error(), btns, "errorDialog", Buttons.OK);
	}

	/**
	 * @see ru.weldalix.core.client.common.Dialogs#info(java.lang.String)
	 */
	@Override
	public Dialog info(String description)
	{
		// Uses the localized info title, a no-op callback and no buttons, so a single OK button is
		// shown.
		return info(MESSAGES.info(), description);
	}

	/**
	 * @see ru.weldalix.core.client.common.Dialogs#info(java.lang.String, java.lang.String)
	 */
	@Override
	public Dialog info(String message, String description)
	{
		return info(message, description, NULL_CALLBACK);
	}

	/**
	 * @see ru.weldalix.core.client.common.Dialogs#info(java.lang.String, java.lang.String,
	 *      ru.weldalix.core.client.common.DialogCallback, ru.weldalix.core.client.common.Dialogs.Buttons[])
	 */
	@Override
	public Dialog info(String message, String description, DialogCallback callback, Buttons... btns)
	{
		return create(message, description, null, null, callback, RESOURCES.styles().info(), btns,
				"infoDialog", Buttons.OK);
	}

	/**
	 * @see ru.weldalix.core.client.common.Dialogs#question(java.lang.String, java.lang.String,
	 *      ru.weldalix.core.client.common.DialogCallback, ru.weldalix.core.client.common.Dialogs.Buttons[])
	 */
	@Override
	public Dialog question(String message, String description, DialogCallback callback, Buttons... btns)
	{
		// Delegates with null additional info; the default buttons are YES followed by NO.
		return question(message, description, null, callback, btns);
	}
	
	/**
	 * @see ru.weldalix.core.client.common.Dialogs#question(java.lang.String, java.lang.String, java.lang.String,
	 *     ru.weldalix.core.client.common.DialogCallback, ru.weldalix.core.client.common.Dialogs.Buttons[])
	 */
	@Override
	public Dialog question(String message, String description, @Nullable String additionalInfo,
			DialogCallback callback, Buttons... btns)
	{
		return create(message, description, additionalInfo, null, callback, RESOURCES.styles().question(),
				btns, "questionDialog", Buttons.YES, Buttons.NO);
	}

	/**
	 * @see ru.weldalix.core.client.common.Dialogs#warning(java.lang.String, ru.weldalix.core.client.common.Dialogs.Buttons[])
	 */
	@Override
	public Dialog warning(String description, Buttons... btns)
	{
		return warning(MESSAGES.warning(), description, btns);
	}

	/**
	 * @see ru.weldalix.core.client.common.Dialogs#warning(java.lang.String, java.lang.String,
	 *      ru.weldalix.core.client.common.Dialogs.Buttons[])
	 */
	@Override
	public Dialog warning(String message, String description, Buttons... btns)
	{
		return warning(message, description, NULL_CALLBACK, btns);
	}

	/**
	 * @see ru.weldalix.core.client.common.Dialogs#warning(java.lang.String, java.lang.String,
	 *      ru.weldalix.core.client.common.DialogCallback, ru.weldalix.core.client.common.Dialogs.Buttons[])
	 */
	@Override
	public Dialog warning(String message, String description, DialogCallback callback, Buttons... btns)
	{
		// Passes an empty string as additional info; DialogWidget turns null into an empty string
		// too, so both show nothing.
		return warning(message, description, "", callback, btns);
	}
	
	/**
	 * @see ru.weldalix.core.client.common.Dialogs#warning(java.lang.String, java.lang.String, java.lang.String,
	 *      ru.weldalix.core.client.common.DialogCallback, ru.weldalix.core.client.common.Dialogs.Buttons[])
	 */
	@Override
	public Dialog warning(String message, String description, String additionalInfo,
			DialogCallback callback, Buttons... btns)
	{
		// Warnings reuse the questionDialog debug id and default to a single OK button.
		return create(message, description, additionalInfo, null, callback, RESOURCES.styles().warning(),
				btns, "questionDialog", Buttons.OK);
	}

	/**
	 * Добавляет кнопку к диалогу.
	 * @param btn  Кнопка.
	 * @param w  Диалог.
	 * @param callback  Калбэк
	 * @return  Добавленная кнопка.
	 */
	protected Button addBtn(final Buttons btn, final DialogWidget w, final DialogCallback callback)
	{
		// The factory returns a new Button on each call, so the same Buttons value can appear in
		// several dialogs.
		Button b = BTNS_FACTORY.get(btn).create();
		b.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event)
			{
				// A click and an Enter key press report the same result. Nothing here closes the
				// dialog, so the callback decides whether to destroy it.
				callback.onSuccess(new DialogResult(btn, w));
			}
		});
		b.addKeyDownHandler(new KeyDownHandler()
		{

			@Override
			public void onKeyDown(KeyDownEvent event)
			{
				if(event.getNativeKeyCode() == KeyCodes.KEY_ENTER)
				{
					callback.onSuccess(new DialogResult(btn, w));
				}
				
			}
		});
		w.add(b);
		// The debug id comes from the enum constant name, for example OK.
		b.ensureDebugId(btn.name());
		return b;
	}

	/**
	 * Добавляет несколько кнопок к диалогу.
	 * @param btns  Кнопки.
	 * @param w  Диалог.
	 * @param callback  Калбэк.
	 * @return  Последняя добавленная кнопка.
	 */
	private Button addBtns(Buttons[] btns, DialogWidget w, DialogCallback callback)
	{
		// Stays null when the array is empty.
		Button lastButton = null;
		for(Buttons btn : btns)
		{
			lastButton = addBtn(btn, w, callback);
		}
		return lastButton;
	}

	/**
	 * Создаёт диалог.
	 * @param message  Сообщение диалога.
	 * @param description  Текст.
	 * @param additionalInfo  Дополнительная информация.
	 * @param details  Подробности.
	 * @param callback  Калбэк.
	 * @param style  Стиль диалога.
	 * @param btns  Кнопки.
	 * @param debugId  Отладочный идентификатор диалога.
	 * @param defaultBtns  Стандартные кнопки.
	 * @return  Диалог.
	 */
	private Dialog create(String message, String description, @Nullable String additionalInfo,
			@Nullable String details, DialogCallback callback, String style, Buttons[] btns, String debugId,
			Buttons... defaultBtns)
	{
		DialogWidget w = new DialogWidget(message, description, additionalInfo, details, style);
		Button lastButton = null;
		// The caller's buttons replace the defaults entirely. For example, question with btns {OK}
		// shows only OK, not YES and NO.
		if(0 == btns.length)
		{
			lastButton = addBtns(defaultBtns, w, callback);
		}
		else
		{
			lastButton = addBtns(btns, w, callback);
		}
		// Tab order is set after all buttons exist, so the indices cover every button.
		w.updateTabOrder();
		// Tabbing past the last button cycles back into the dialog. Every overload shown passes at
		// least one default button, so lastButton is non-null here.
		TabOrderHelper.addTabOrderCycle(lastButton, w);
		// Focus on the first button is deferred until the current event has finished.
		TabOrderHelper.setFocusDeffered(w.getFirstFocusElement(), true);
		// center both positions the popup and shows it.
		w.center();
		w.ensureDebugId(debugId);
		return w;
	}
}
