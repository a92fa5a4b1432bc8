/*
 * Client bundle that exposes the stylesheet DialogStyles.css through the DialogCss interface.
 */
package ru.weldalix.core.client.common.impl;

import com.google.gwt.resources.client.ClientBundle;
import com.google.inject.Singleton;

@Singleton
public interface DialogResources extends ClientBundle
{
	@Source("DialogStyles.css")
	DialogCss styles();
}
