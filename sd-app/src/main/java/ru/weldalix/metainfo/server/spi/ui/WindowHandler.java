/*
 * Security handler for windows: after base processing, it copies the window's ViewObjectCard
 * permission onto the window's tab bar.
 */
package ru.weldalix.metainfo.server.spi.ui;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.shared.ui.Window;

@Component
public class WindowHandler extends AbstractSecurityContentHandler<Window>
{
    public WindowHandler()
    {
        super("ViewObjectCard");
    }

    @Override
    protected void doProcess(Window w, UiSecurityContext context)
    {
        super.doProcess(w, context);

        // Read after super.doProcess, so the value set there is the one passed on.
        boolean value = context.getPermissions().hasPermission(w, "ViewObjectCard");
        context.getPermissions().setPermission(w.getTabBar(), "ViewObjectCard", value);
    }
}
