package ru.weldalix.metainfo.server.spi.dispatch.wf;

import ru.weldalix.metainfo.server.AbstractCancelMessage;

/**
 * Событие, возникающее перед отключением перехода жизненного цикла.
 * 
 * Данное событие позволяет обработать отключение, а так же отменить действие.
 */
public class BeforeDisableWfTransitionEvent extends AbstractCancelMessage
{
	/**
	 * Kept fixed so serialized events stay compatible.
	 */
	private static final long serialVersionUID = -8089936306934306252L;

	public BeforeDisableWfTransitionEvent(Object source)
	{
		// Cancellation support comes from AbstractCancelMessage.
		super(source);
	}
}
