/*
 * Runs a repeating GWT timer that passes a null success result to the command parameter's callback
 * every period milliseconds, until stopped.
 */
package ru.weldalix.core.client.common.command.lasting;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;

/**
 * Реализация таймер-команды.
 */
public class TimerCommandImpl extends LastingCommandImpl<Void, Void> implements TimerCommand
{
	/** Таймер */
	private Timer timer;
	/** Период выполнения таймера, по умолчанию каждые 3 минуты */
	private int period = 180000;

	/**
	 * Конструктор.
	 * @param param  Параметр команды.
	 */
	@Inject
	public TimerCommandImpl(@Assisted CommandParam<Void, Void> param)
	{
		super(param);
	}

	@Override
	public ImageResource getIcon()
	{
		return null;
	}

	@Override
	public int getPeriod()
	{
		return period;
	}

	@Override
	public void setPeriod(int period)
	{
		this.period = period;
	}

	@Override
	protected String getMultiImageCode()
	{
		return null;
	}

	/** (пере)запускает таймер */
	@Override
	public void execute(final CommandParam<Void, Void> param)
	{
		// The executed flag is set first; a repeated execute cancels the previous timer, so only
		// one schedule is active at a time.
		super.execute(param);
		if (null != timer)
		{
			timer.cancel();
			timer = null;
		}
		timer = new Timer()
		{

			@Override
			public void run()
			{
				// The callback is fetched on every tick, and a null callback makes that tick do
				// nothing without stopping the timer.
				AsyncCallback<Void> callback = param.getCallback();
				if (null != callback) callback.onSuccess(null);
			}
		};
		// The period is read only here, so setPeriod takes effect at the next execute; with the
		// default 180000 ms the callback fires every three minutes.
		timer.scheduleRepeating(period);
	}

	@Override
	public void stopExecution()
	{
		// Clears the flag and cancels any running timer; it does nothing more when no timer
		// exists.
		super.stopExecution();
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}
}
