package ru.weldalix.core.shared.comet.events;

import com.google.gwt.user.client.rpc.IsSerializable;

import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * <code>CometEvent</code> is a base for all comet events. It is just a common interface which can
 * identify one event from other with IUUIDIdentifiable. We should implement IsSerializable to send
 * CometEvent's to client.
 */
public interface CometEvent extends IsSerializable, IUUIDIdentifiable
{
	/**
	 * 
	 * @return имя пользователя, которому адресовано событие
	 */
	String getLogin();
}
