/*
 * Builds the fixed tool panel of the advanced list filter: four toolbars, each holding one action
 * button, in the order apply-and-hide, apply, cancel, reset. Each button gets an action code
 * string, the default presentation type, and a caption taken from the injected message bundles.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter;

import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.LocalizedString;
import ru.weldalix.metainfo.shared.ui.ToolBar;
import ru.weldalix.metainfo.shared.ui.ToolPanel;

public class ListFilterToolPanelProvider implements Provider<ToolPanel>
{
    @Inject
    ListFilterMessages messages;
    @Inject
    CommonMessages commonMessages;

    @Override
    public ToolPanel get()
    {
        // A new panel and new tools are built on each call, so no two callers share instances.
        // Each ToolBar takes the panel in its constructor and must also be added to getToolBars().
        // The order of these adds is the order of the four bars.
        ToolPanel result = new ToolPanel();
        ToolBar applyBar = new ToolBar(result);
        ToolBar showBar = new ToolBar(result);
        ToolBar cancelBar = new ToolBar(result);
        ToolBar resetBar = new ToolBar(result);
        result.getToolBars().add(applyBar);
        result.getToolBars().add(showBar);
        result.getToolBars().add(cancelBar);
        result.getToolBars().add(resetBar);
        ActionTool apply = new ActionTool(applyBar); 
        apply.setAction("applyAndHideAdvlistFilter");
        apply.setPresentationType("default");
        // Captions are registered under the locale key "ru" only, and the text comes from whatever
        // locale the message bundle resolved.
        apply.getCaption().add(new LocalizedString("ru", commonMessages.apply()));
        applyBar.getTools().add(apply);
        ActionTool show = new ActionTool(showBar);
        show.setAction("applyAdvlistFilter");
        show.setPresentationType("default");
        show.getCaption().add(new LocalizedString("ru", messages.show()));
        showBar.getTools().add(show);
        ActionTool cancel = new ActionTool(cancelBar);
        cancel.setAction("cancelAdvlistFilter");
        cancel.setPresentationType("default");
        cancel.getCaption().add(new LocalizedString("ru", commonMessages.cancel()));
        cancelBar.getTools().add(cancel);
        ActionTool reset = new ActionTool(resetBar);
        reset.setAction("resetAdvlistFilter");
        reset.setPresentationType("default");
        reset.getCaption().add(new LocalizedString("ru", messages.resetCapitalLetter()));
        resetBar.getTools().add(reset);
        return result;
    }
}
