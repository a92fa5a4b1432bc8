package ru.weldalix.core.server.mail;

import ru.weldalix.core.shared.ITitled;

/** Интерфейс для тех, кто может получать электронную почту */
public interface IEmailReceiver extends ITitled
{
	/** Вернуть адрес для получения сообщений эл.почты */
	String getEmail();
	/** Установить адрес для получения сообщений эл.почты */
	void setEmail(String email);
}
