/*
 * Client bundle, bound as a singleton, that exposes the logcontainer.css stylesheet used by the
 * log entry widget.
 */
package ru.weldalix.admin.client.console.log;

import com.google.gwt.resources.client.ClientBundle;
import com.google.inject.Singleton;

@Singleton
public interface LogContainerResources extends ClientBundle
{
	@Source("logcontainer.css")
	LogContainerCss logContainerCss();
}
