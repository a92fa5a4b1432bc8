package ru.weldalix.core.client;

import com.google.common.collect.Sets;
import com.google.gwt.core.client.JsArrayString;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Set;

import ru.weldalix.core.client.events.UserChangedEvent;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Определяет права в зависимости от пользователя и системной роли
 * 
 */
@Singleton
public class SecurityHelper
{
	private Set<String> roles = Sets.newHashSet();
	private Set<String> allowedClasses;
	/**
	 * Read once at construction from the page; later changes to the window value are not seen.
	 */
	private String sessionId = loadSessionId();

	@Inject
	private EventBus bus;

	protected SecurityHelper()
	{
		initRoles();
		initAllowedClasses();
		// Registered in the constructor, so the singleton listens to other tabs' storage writes
		// for its whole life.
		registerUserChangedHandler(this);
	}

	/**
	 * Записывает в localStorage значение "логин:идентификатор сессии" текущего пользователя
	 */
	private native void fireUserChangedEvent(String currentUser)
	/*-{
		localStorage.setItem("user-changed",currentUser);
	}-*/;

	public void fireUserChangedEvent()
	{
		// Value is "login:sessionId"; onUserChanged splits it on the first colon-separated pair,
		// so a login containing ':' would shift the fields.
		fireUserChangedEvent(getCurrentUser().getLogin() + ":" + sessionId);
	}

	public native CurrentUser getCurrentUser()
	/*-{
		return $wnd.currentUser;
	}-*/;

	public String getSessionId()
	{
		return sessionId;
	}

	public boolean isAdminInterfaceAllowed()
	{
		return roles.contains("ROLE_ADMIN");
	}

	public boolean isCurrentUserLicensed(ClassFqn fqn)
	{
		if(allowedClasses == null)
		{
			return false;
		}
		// An empty allowed set means every class is permitted, but the user must still be
		// licensed; a null set (no data from the page) denies all.
		return getCurrentUser().isLicensed() && (allowedClasses.contains(fqn.fqnOfClass().asString()) || allowedClasses.isEmpty());
	}

	/**
	 * Является ли текущий пользователь администратором со служебным логином
	 * @return true, если является
	 */
	public boolean isWeldalix()
	{
		CurrentUser currentUser = getCurrentUser();
		return currentUser.isAdmin() && "weldalix".equals(currentUser.getLogin());
	}

	/**
	 * Обрабатывает изменение localStorage: если по ключу "user-changed" записаны
	 * другой идентификатор сессии и другой логин, чем у текущего пользователя,
	 * отправляет в шину {@link UserChangedEvent}.
	 * 
	 * @param event событие изменения хранилища
	 */
	public void onUserChanged(NativeStorageEvent event)
	{
		String newVals = event.getNewValue();
		if(newVals == null)
		{
			// Some storage events carry no new value, so the current stored item is read directly.
			newVals = getUserChangedItem();
		}
		String login = null;
		String sessionId = null;
		if(newVals != null)
		{
			String[] vals = newVals.split(":");
			login = vals[0];
			sessionId = vals[1];
		}

		// A null key (storage cleared) or our own key counts; the event fires when this tab has no
		// session, or when both session id and login differ from the stored ones.
		if((event.getKey() == null || event.getKey().equals("user-changed")) &&
				(getSessionId() == null ||
						(!getSessionId().equals(sessionId) &&
								(getCurrentUser().getLogin() == null ? login != null : !getCurrentUser().getLogin().equals(login)))))
		{
			UserChangedEvent userChangedEvent = new UserChangedEvent();
			bus.fireEvent(userChangedEvent);
		}
	}

	private native String getUserChangedItem()
	/*-{
		return  localStorage.getItem("user-changed");
	}-*/;

	private void initAllowedClasses()
	{
		JsArrayString jsArray = getCurrentUser().getAllowedClasses();
		if(jsArray != null)
		{
			allowedClasses = Sets.newHashSet();
			for(int i = 0; i < jsArray.length(); i++)
			{
				allowedClasses.add(jsArray.get(i));
			}
		}
	}

	private void initRoles()
	{
		JsArrayString rolesArray = getCurrentUser().getRoles();
		for(int i = 0; i < rolesArray.length(); i++)
		{
			roles.add(rolesArray.get(i));
		}
	}

	private native String loadSessionId()
	/*-{
		return $wnd.currentSessionId;
	}-*/;

	/**
	 * Подписывает {@link #onUserChanged(NativeStorageEvent)} на событие "storage" окна
	 */
	private native void registerUserChangedHandler(SecurityHelper securityHelper)
	/*-{
		$wnd.addEventListener("storage", function(event) { securityHelper.@ru.weldalix.core.client.SecurityHelper::onUserChanged(Lru/weldalix/core/client/NativeStorageEvent;)(event); });
	}-*/;
}
