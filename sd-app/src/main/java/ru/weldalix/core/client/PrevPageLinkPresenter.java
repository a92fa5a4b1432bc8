package ru.weldalix.core.client;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.inject.assistedinject.Assisted;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.activity.PrevLinkContainer;
import ru.weldalix.core.client.widgets.PrevPageLink;
import ru.weldalix.metainfo.client.events.ExpandTreeEvent;

/**
 * Управляет ссылкой на предыдущую страницу<br>
 */
public class PrevPageLinkPresenter
{
	@Inject
	PlaceHistoryMapper placeHistoryMapper;
	@Inject
	PlaceController placeController;
	@Inject
	PrevLinkContainer prevLinkCaptionContainer;
	@Inject
	EventBus eventBus;

	private final PrevPageLink display;
	private String defaultPrevLinkCaption;
	private Place defaultPrevPlace;
	private boolean onlyDefaultPlace;
	private boolean hideAfterClick;

	@Inject
	/**
	 * Конструктор
	 * @param display Экземпляр PrevPageLink
	 */
	public PrevPageLinkPresenter(@Assisted PrevPageLink display)
	{
		this.display = display;
	}

	/**
	 * Инициализация
	 * @param defaultPrevLinkCaption
	 * @param defaultPrevPlace
	 */
	public void bind(String defaultPrevLinkCaption, @Nullable Place defaultPrevPlace)
	{
		// Short form: no tree node, container values allowed, link hidden after click.
		bind(defaultPrevLinkCaption, defaultPrevPlace, null, false, true);
	}

	/**
	 * Инициализация
	 * @param defaultPrevLinkCaption
	 * @param defaultPrevPlace
	 * @param onlyDefaultPlace - использовать только переданное места в onClick хэндлере
	 */
	public void bind(String defaultPrevLinkCaption, Place defaultPrevPlace, boolean onlyDefaultPlace)
	{
		bind(defaultPrevLinkCaption, defaultPrevPlace, null, onlyDefaultPlace, true);
	}

	/**
	 * Bind
	 * @param defaultPrevLinkCaption
	 * @param defaultPrevPlace
	 * @param onlyDefaultPlace
	 * @param hideAfterClick - сделать невидимой ссылку при нажатии
	 */
	public void bind(String defaultPrevLinkCaption, Place defaultPrevPlace, boolean onlyDefaultPlace, boolean hideAfterClick)
	{
		bind(defaultPrevLinkCaption, defaultPrevPlace, null, onlyDefaultPlace, hideAfterClick);
	}

	/**
	 * Инициализация
	 * @param defaultPrevLinkCaption
	 * @param defaultPrevPlace
	 * @param treePlace
	 */
	public void bind(String defaultPrevLinkCaption, Place defaultPrevPlace, @Nullable Place treePlace)
	{
		bind(defaultPrevLinkCaption, defaultPrevPlace, treePlace, false, true);
	}

	/**
	 * Инициализация
	 * @param defaultPrevLinkCaption Подпись ссылки
	 * @param defaultPrevPlace значение href при регистрации ссылки
	 * @param treePlace Текущий узел дерева перехода
	 * @param onlyDefaultPlace брать только значение href из текущего объекта
	 */
	public void bind(String defaultPrevLinkCaption, Place defaultPrevPlace, @Nullable Place treePlace, boolean onlyDefaultPlace, boolean hideAfterClick)
	{
		this.defaultPrevLinkCaption = defaultPrevLinkCaption;
		this.defaultPrevPlace = defaultPrevPlace;
		this.onlyDefaultPlace = onlyDefaultPlace;
		this.hideAfterClick = hideAfterClick;

		// Both the initial href and visibility come from the same resolved place, so a null place
		// leaves the link hidden.
		Place place = getPrevPlace();
		display.setText(getPrevLinkCaption());
		display.setHref(StringUtilities.getHrefByToken(placeHistoryMapper.getToken(place)));
		display.setVisible(place != null);

		// Fired after visibility is set, so listeners see the link's final shown or hidden state.
		eventBus.fireEvent(new CrumbsOrBackChangedVisibilityEvent());

		display.ensureDebugId("MainContentResultLink");
		display.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event)
			{
				if(PrevPageLinkPresenter.this.hideAfterClick)
				{
					display.setVisible(false);
				}
				
				// The place is resolved again at click time rather than captured at bind, because
				// the container may have changed since binding.
				Place prevPlace = getPrevPlace();
				display.setHref(StringUtilities.getHrefByToken(placeHistoryMapper.getToken(getPrevPlace())));

				// Wrapped in BackPlaceDecorator so the navigation is marked as a back step rather
				// than an ordinary move.
				placeController.goTo(new BackPlaceDecorator(prevPlace));
			}
		});

		// With no explicit tree node, the tree is expanded to the default previous place instead.
		if (treePlace == null)
		{
			treePlace = defaultPrevPlace;
		}
		eventBus.fireEvent(new ExpandTreeEvent(treePlace));
	}

	/**
	 * Устанавливает DebugId для отображения
	 * @param debugId - DebugId
	 */
	public void ensureDebugId(String debugId)
	{
		display.ensureDebugId(debugId);
	}

	/**
	 * Подпись ссылки
	 */
	private String getPrevLinkCaption()
	{
		String caption = prevLinkCaptionContainer.getPrevLinkCaption();
		// The container caption wins only when it is non-empty and onlyDefaultPlace is off; an
		// empty string falls back to the default caption.
		if(!onlyDefaultPlace && !caption.isEmpty())
		{
			return caption;
		}
		return defaultPrevLinkCaption;
	}
	
	/**
	 * Получить предыдущее место
	 */
	private Place getPrevPlace()
	{
		Place prevPlace = prevLinkCaptionContainer.getPrevPlace();
		// onlyDefaultPlace ignores the container entirely; otherwise the default place is used
		// only when the container holds none.
		if(onlyDefaultPlace || prevPlace == null)
		{
			return defaultPrevPlace;
		}
		return prevPlace;
	}
}
