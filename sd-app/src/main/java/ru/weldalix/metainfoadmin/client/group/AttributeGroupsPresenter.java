/*
 * Shows the attribute groups of the context's metaclass as a list of child presenters, one per
 * group code, under a toolbar with add and reset buttons. Binding builds the buttons, fills the
 * list and then subscribes to context changes. Each change that arrives while the presenter is
 * revealed rebuilds the list. Child presenters are cached in groupPresenters by group code and
 * reused across refreshes, and those whose group has disappeared are unregistered.
 */
package ru.weldalix.metainfoadmin.client.group;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.gwt.event.shared.EventBus;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.ContextChangedEvent;
import ru.weldalix.core.client.content.ContextChangedHandler;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.AbstractHasContextPresenter;
import ru.weldalix.metainfoadmin.client.MGinjector;
import ru.weldalix.metainfoadmin.client.group.command.AttributeGroupCommandParam;

/**
 * Представляет список групп атрибутов.
 */
public class AttributeGroupsPresenter extends AbstractHasContextPresenter<AttributeGroupsDisplay> implements
		ContextChangedHandler<Context>
{
	/** Инжектор */
	@Inject
	MGinjector injector;
	/** Служба сообщений. */
	@Inject
	DialogsMessages messages;
	/** Фабрика кнопок. */
	@Inject
	ButtonFactory buttonFactory;
	/** Фабрика команд. */
	@Inject
	CommandFactory commandFactory;

	/** Карта презентеров групп. */
	Map<String, BasicPresenter<AttributeGroupsDisplay>.PresenterRegistration> groupPresenters = Maps.newHashMap();
	/** Панель инструментов. Отображает на дисплее переданный дисплей тулбара. */
	private final ToolBarDisplayMediator<MetaClass> toolBar = new ToolBarDisplayMediator<MetaClass>(getDisplay().getToolBar());

	/**
	 * Создает презентер.
	 * 
	 * @param display Дисплей.
	 */
	@Inject
	public AttributeGroupsPresenter(AttributeGroupsDisplay display, EventBus eventBus)
	{
		super(display, eventBus);
	}

	/** @see ContextChangedHandler#onContextChanged(ContextChangedEvent) */
	@Override
	public void onContextChanged(ContextChangedEvent<Context> e)
	{
		// Context changes that arrive while the presenter is hidden are ignored here.
		if (isRevealed)
			refreshDisplay();
	}

	@Override
	public void refreshDisplay()
	{
		// Starts with every cached code, and the loop below removes the codes still present.
		// Example: with a, b and c cached and a metaclass holding a and c, only b is left, so b is
		// unregistered.
		Set<String> removedGrops = Sets.newHashSet(groupPresenters.keySet());
		for (PresenterRegistration registratoin : groupPresenters.values())
		{
			// Every cached display is destroyed before the list is rebuilt. The presenters stay in
			// the map and their displays are added again below.
			registratoin.getPresenter().getDisplay().destroy();
		}
		List<AttributeGroup> groups = Lists.newArrayList(context.getMetainfo().getAttributeGroups());
		// The list follows group titles, not the order the metainfo returns.
		Collections.sort(groups, CommonUtils.ITITLED_COMPARATOR);
		for (AttributeGroup grp : groups)
		{
			PresenterRegistration registration = groupPresenters.get(grp.getCode());
			// A group seen for the first time gets a new presenter, which initGroupPresenter also
			// stores in the map.
			if (null == registration)
				registration = initGroupPresenter(grp);
			Display display = registration.getPresenter().getDisplay();
			// The debug id is derived from the group code.
			DebugIdBuilder.ensureDebugId(display, grp.getCode());
			getDisplay().addGroup(display);
			removedGrops.remove(grp.getCode());
		}
		for (String grp : removedGrops)
		{
			// Map.remove returns the registration, so the stale child is unregistered and dropped
			// in one step.
			groupPresenters.remove(grp).unregister();
		}
		// The toolbar is refreshed against the current metaclass on every rebuild.
		toolBar.refresh(getContext().getMetainfo());
	}

	/**
	 * Создает дисплей, презентер группы и возвращает регистрацию.
	 *  
	 * @param group группа.
	 * @return регистрация.
	 */
	protected PresenterRegistration initGroupPresenter(AttributeGroup group)
	{
		AttributeGroupPresenter groupPresenter = injector.attributeGroupPresenter().create(context, group);
		// Registering the group presenter as a child ties its lifecycle to this presenter.
		PresenterRegistration registration = registerChildPresenter(groupPresenter);
		groupPresenters.put(group.getCode(), registration);
		return registration;
	}

	@Override
	protected void onBind()
	{
		super.onBind();
		// The buttons must exist before refreshDisplay, which ends by refreshing the toolbar.
		initButtons();
		refreshDisplay();
		// The handler is subscribed last, so the initial fill above is not repeated by an event.
		registerHandler(context.getEventBus().addHandler(ContextChangedEvent.getType(), this));
	}

	@Override
	protected void onUnbind()
	{
		// Clearing the cache makes the next bind create fresh group presenters.
		groupPresenters.clear();
	}

	/** Добавляет кнопки в панель инструментов. */
	private void initButtons()
	{
		// Both buttons share this parameter, which carries the context and this display.
		AttributeGroupCommandParam param = new AttributeGroupCommandParam(null, null, context, getDisplay());
		toolBar.add((ButtonPresenter<MetaClass>)buttonFactory.create("add", messages.addNewGroup(), "addAttrGroup",
				param));
		toolBar.add((ButtonPresenter<MetaClass>)buttonFactory.create("refresh", messages.resetSettings(),
				"resetAttrGroupSetting", param));
		// The toolbar is bound once, after all buttons have been added.
		toolBar.bind();
	}
}
