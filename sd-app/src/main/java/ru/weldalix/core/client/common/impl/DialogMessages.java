/*
 * Localized captions for dialog buttons and default dialog titles, with Russian as the default
 * locale.
 */
package ru.weldalix.core.client.common.impl;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

@LocalizableResource.DefaultLocale("ru")
public interface DialogMessages extends Messages
{
	String cancel();

	String error();

	String info();

	String no();

	String ok();

	String warning();

	String yes();
}
