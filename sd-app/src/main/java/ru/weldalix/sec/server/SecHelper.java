package ru.weldalix.sec.server;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.session.SessionInformation;
import org.springframework.security.web.authentication.WebAuthenticationDetails;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.FunctionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.objectloader.ObjectNotFoundException;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.sec.server.session.SessionInfo;
import ru.weldalix.sec.server.session.SessionRegistryNau;
import ru.weldalix.sec.server.superuser.SuperUser;

@Component
public class SecHelper
{

    /**
     * Сервис  Spring
     */
    @Inject
    private SpringContext springContext;

    @Inject
    private SessionRegistryNau sessionRegistry;

    private final Logger LOG = LoggerFactory.getLogger(SecHelper.class);
    
	/**
	 * Возвращает список логинов пользователей, зарегистрированных в реестре сессий (неважно — простых или суперпользователей)
	 * @return список логинов пользователей
	 */
	public Set<String> getOnlineUsernames()
	{
		// toSet collapses duplicate usernames into one entry.
		return FluentIterable.from(sessionRegistry.getUserPrincipals()).transform(
				FunctionUtils.toProperty(UserPrincipal.class, String.class, "username")).toSet();
	}

	/**
	 * Возвращает URL с учетом текущей папки в которой расположено приложение
	 */
	public String getRootURL()
	{
		String contextPath = springContext.getContextPath();
		if(StringUtilities.isEmptyTrim(contextPath))
		{
			return "/";
		}
		// For context path "sd" this gives "/sd/"; a blank path gives "/".
		return "/" + contextPath + "/";
	}

	/**
	 * Получить DtObject для каждого пользователя с сессиями
	 * <ul>
	 * <li><code>uuid</code> &mdash; uuid пользователя;</li>
	 * <li><code>title</code> &mdash; название пользователя;</li>
	 * <li><code>username</code> &mdash; логин пользователя;</li>
	 * <li><code>lastAccessDate</code> (имеет тип {@link Date})&mdash; дата последнего запроса;</li>
	 * <li><code>license</code>&mdash; лицензия пользователя в активной сессии;</li>
	 * <li><code>isActive</code> (имеет тип {@link Boolean})&mdash; <code>true</code>, если есть активные сессии и
	 * <code>false</code> в противном;</li>
	 * <li><code>activeSessionCount</code> (имеет тип {@link Integer})&mdash; количество активных сессий пользователя</li>
	 * <li><code>allSessionCount</code> (имеет тип {@link Integer})&mdash; общее количество сессий пользователя</li>
	 * <li><code>remoteAddress</code>&mdash; удаленный адрес клиента в сессии пользователя</li>
	 * <li><code>isSuperUser</code> (имеет тип {@link Boolean})&mdash; <code>true</code>, если пользователь 
	 * суперпользователь, <code>false</code> &mdash; иначе;</li>
	 * </ul>
	 * 
	 * @return список DtObject с информацией о пользователях.
	 * Если пользователя больше нет в БД, то он в ответе
	 * не содержится, ошибка не возвращается.
	 */
	public List<DtObject> getUserSessions() {
		List<DtObject> result = Lists.newArrayList();
		for (UserPrincipal principal : sessionRegistry.getUserPrincipals())
		{
			try
			{
				// A principal whose object is gone throws ObjectNotFoundException here, which
				// drops only that user from the result.
				DtObject dto = new SimpleDtObject(principal.getUUID(), principal.getTitle(), null);
				dto.setProperty("username", principal.getUsername());
				dto.setProperty("isSuperUser", principal instanceof SuperUser);

				fillSessionsProperties(dto, sessionRegistry.getAllSessions(principal));

				result.add(dto);
			}
			// не показывать сессии пользователей, которых уже удалили из БД
			catch (ObjectNotFoundException e)
			{
				LOG.debug(e.getMessage(), e);
			}
		}
		return result;
	}
	
	/**
	 * Завершить активные сессии пользователя.
	 * 
	 * @param uuid
	 *            - идентификатор пользователя, сессии которого следует завершить.
	 */
	public void invalidateSession(String uuid)
	{
		// Matches the principals by the given uuid; each one's sessions are expired, and none is
		// removed from the registry here.
		Collection<UserPrincipal> currentUserPrincipals = Collections2.filter(
				sessionRegistry.getUserPrincipals(), (Predicate) new CommonUtils.UUIDFilter(uuid, false));
		for (UserPrincipal userPrincipal : currentUserPrincipals)
            for (SessionInformation si : sessionRegistry.getAllSessions(userPrincipal, false))
                si.expireNow();
	}
	
	/**
	 * Метод заполнения свойств сессий пользователя
	 * 
	 * @param dto - DtObject пользователя
	 * @param infos - сессии пользователя
	 */
	private void fillSessionsProperties(DtObject dto, List<SessionInfo> infos)
	{
		dto.setProperty("allSessionCount", infos.size());

		// Stays null if no session ever recorded a request, or the list is empty.
		Date lastAccessDate = null;
		boolean active = false;
		int activeCount = 0;

		for (SessionInfo si : infos)
		{
			Date siLastRequest = si.getLastRequest();

			// Keeps the latest non-null request date across sessions; null dates are ignored.
			lastAccessDate = lastAccessDate == null ? siLastRequest
					: (siLastRequest == null ? lastAccessDate : (siLastRequest.after(lastAccessDate) ? siLastRequest
							: lastAccessDate));

			active |= !si.isExpired();

			if (!si.isExpired()) {
                activeCount++;

                String license = si.getActualLicenseTitle();
                // With several active sessions the last one seen sets the license.
                dto.setProperty("license", license);
            }

			// удаленный адрес клиента берем из деталей веб-аутентификации
			if (si.getSessionDetails() instanceof WebAuthenticationDetails)
				dto.setProperty("remoteAddress", ((WebAuthenticationDetails) si.getSessionDetails()).getRemoteAddress());
		}
		dto.setProperty("lastAccessDate", lastAccessDate);
		dto.setProperty("isActive", active);
		dto.setProperty("activeSessionCount", activeCount);

	}

}
