package ru.weldalix.core.client.menu;

import com.google.gwt.user.client.ui.ITreeItemContent;

import ru.weldalix.core.client.common.command.BaseCommand;

/**
 * Navigation tree item content that can also show command icons beside its title.
 */
public interface NTreeItemContent extends ITreeItemContent
{
    void addCommand(BaseCommand<?, ?> command);
}
