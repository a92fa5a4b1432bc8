/*
 * Style names for the log container view: the auto-refresh box, control and refresh panels, log
 * and message areas, stack traces and the toolbar row. The view impl applies controlWidget and
 * controlPanelCaption to widgets in code.
 */
package ru.weldalix.admin.client.console.log;

import com.google.gwt.resources.client.CssResource;

public interface LogContainerCss extends CssResource
{
    @ClassName("autoRefresh")
    String autoRefresh();

    @ClassName("controlPanel")
    String controlPanel();

    @ClassName("controlPanelCaption")
    String controlPanelCaption();

    @ClassName("controlWidget")
    String controlWidget();

    @ClassName("logPanel")
    String logPanel();

    @ClassName("message")
    String message();

    @ClassName("messageWithStack")
    String messageWithStack();

    @ClassName("refreshPanel")
    String refreshPanel();

    @ClassName("stackTrace")
    String stackTrace();

    @ClassName("toolBarAndRefreshPanel")
    String toolBarAndRefreshPanel();
}
