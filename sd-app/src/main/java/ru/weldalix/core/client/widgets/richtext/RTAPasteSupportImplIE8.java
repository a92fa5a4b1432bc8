package ru.weldalix.core.client.widgets.richtext;

import com.google.gwt.core.client.Scheduler;

public class RTAPasteSupportImplIE8 extends RTAPasteSupportImpl
{
	@Override
	public native void fireNativePasteEvent()/*-{
		var elem = this.@ru.weldalix.core.client.widgets.richtext.RTAPasteSupportImpl::elem;
		var doc = elem.contentWindow.document;
		doc.body.fireEvent("onpaste", doc.createEventObject());
	}-*/;

	@Override
	public void onRealPaste()
	{
		// A real paste arrived, so the pending synthetic one must not fire.
		deferredPaste = false;
	}

	@Override
	public void syntheticPaste()
	{
		enshureDeferredPaste();
	}

	@Override
	protected native void hookEvents() /*-{
		var self = this;
		var elem = this.@ru.weldalix.core.client.widgets.richtext.RTAPasteSupportImpl::elem;
		// Слушатель настоящей вставки в документе редактора
		self.pasteListener = function() {
			self.@ru.weldalix.core.client.widgets.richtext.RTAPasteSupportImplIE8::onRealPaste()();
		};
		elem.contentWindow.document.body.attachEvent("onpaste", self.pasteListener);
	}-*/;

	@Override
	protected native void unhookEvents() /*-{
		var elem = this.@ru.weldalix.core.client.widgets.richtext.RTAPasteSupportImpl::elem;
		if (this.pasteListener)
		{
			elem.contentWindow.document.body.detachEvent("onpaste", this.pasteListener);
			this.pasteListener = undefined;
		}
	}-*/;

	private boolean deferredPaste = true;
	/**
	 * Fires a synthetic paste only if no real paste came in since the shortcut, then resets both
	 * flags for the next shortcut.
	 */
	private final Scheduler.ScheduledCommand pasteDeferredCommand = new Scheduler.ScheduledCommand()
	{
		@Override
		public void execute()
		{
			if(deferredPaste)
			{
				fireNativePasteEvent();
			}

			deferredPaste = true;
			pasteDeferredCommandSchedulled = false;
		}
	};
	private boolean pasteDeferredCommandSchedulled = false;

	private void enshureDeferredPaste()
	{
		//Планируем не более одной отложенной команды вставки
		if(!pasteDeferredCommandSchedulled)
		{
			Scheduler.get().scheduleDeferred(pasteDeferredCommand);
			pasteDeferredCommandSchedulled = true;
		}
	}
}
