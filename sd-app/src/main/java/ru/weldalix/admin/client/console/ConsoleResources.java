/*
 * Resource bundle that loads console.css and exposes it as ConsoleCss.
 */
package ru.weldalix.admin.client.console;

import com.google.gwt.resources.client.ClientBundle;

import javax.inject.Singleton;

@Singleton
public interface ConsoleResources extends ClientBundle
{
    @Source("console.css")
    ConsoleCss consoleCss();
}
