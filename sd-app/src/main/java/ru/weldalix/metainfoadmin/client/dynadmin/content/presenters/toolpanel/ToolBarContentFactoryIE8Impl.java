/*
 * Makes every create call return a presenter from the inherited non-editable tool panel provider,
 * ignoring the content argument, so tool panels built through this factory cannot be edited.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.ToolPanel;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

public class ToolBarContentFactoryIE8Impl<R extends UIContext> extends ToolBarContentFactory<R>
{

    @Override
    protected ContentPresenter<ToolPanel, R> create(Content content)
    {
        return nonEditableToolPanelProvider.get();
    }
}
