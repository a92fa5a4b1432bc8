package ru.weldalix.core.server.wf;

import java.util.Date;

import ru.weldalix.core.shared.IHasMetaInfo;

/**
 * Интерфейс для бинов, имеющих состояние и время его назначения
 *
 */
public interface HasState extends IHasMetaInfo
{
	/**
	 * Code of the current workflow state, not its title.
	 */
	String getState();

	Date getStateStartTime();
}
