/*
 * Localized strings for the mass call actions, with Russian as the default locale; GWT generates
 * the implementation.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

@LocalizableResource.DefaultLocale("ru")
public interface MassCallMessages extends Messages
{
	String connectToMassCall();

	String massTag();

	String disconnectFromMassCall();

	String dependentServiceCalls();
}
