/*
 * Presents one toolbar and shows a child presenter's display for each of its tools. On bind, the
 * feature codes listed on the toolbar are resolved through ToolRegistry, and the resulting
 * features customize a copy of the toolbar rather than the original. When that copy exists,
 * getContents reads tools from it instead of from the content. A "wholeLine" feature also adds a
 * full-width style to the display.
 */
package ru.weldalix.core.client.content.toolbar;

import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.gwt.event.shared.EventBus;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.factory.ContentFactory;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplay;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.shared.ui.Tool;
import ru.weldalix.metainfo.shared.ui.ToolBar;

/**
 * Presenter для тулбара
 */
public class ToolBarContentPresenter<R extends Context>
        extends AbstractContainerContentPresenter<ToolBarDisplay, ToolBar, R, Tool, ContentPresenter<Tool, R>>
{
    @Inject
    ToolRegistry toolRegistry;

    @Inject
    WidgetResources resources;

    /**
     * Stays null when no known features exist, which makes getContents fall back to the original
     * content's tools.
     */
    private ToolBar newContent = null;

    @Inject
    public ToolBarContentPresenter(ToolBarDisplay display, EventBus eventBus, ContentFactory<R> factory)
    {
        super(display, eventBus, factory, "ToolBar");
    }

    /**
     * добавляем обновление способа отображения тулбара
     */
    @Override
    public void refreshDisplay()
    {
        super.refreshDisplay();

        display.refresh();
    }

    protected List<ToolBarFeature> createFeatures()
    {
        // Feature codes for which the registry returns null are dropped by the notNull filter, so
        // unknown codes are ignored rather than failing.
        return FunctionalIterables.make(getContent().getFeatures()).map(new Function<String, ToolBarFeature>()
        {
            @Override
            public ToolBarFeature apply(String input)
            {
                return toolRegistry.getToolBarFeature(input);
            }
        }).filter(Predicates.notNull()).toList();
    }

    @Override
    protected List<Tool> getContents()
    {
        return newContent != null ? newContent.getTools() : getContent().getTools();
    }

    @Override
    protected void onBind()
    {
        // Customization runs before super.onBind, so anything super.onBind reads through
        // getContents already sees the customized copy.
        List<ToolBarFeature> features = createFeatures();
        if (!features.isEmpty())
        {
            // Features change a copy, so the shared ToolBar content is left untouched.
            newContent = cloneContent();
            for (ToolBarFeature feature : features)
                feature.customize(getContext(), newContent);
        }

        super.onBind();

        if (getContent().getFeatures().contains("wholeLine"))
            getDisplay().addStyleName(resources.all().wholeLine());
    }

    @Override
    protected void processContent(Tool cnt, ContentPresenter<Tool, R> presenter)
    {
        display.add(presenter.getDisplay());
    }

    ToolBar cloneContent()
    {
        // The copy takes uuid, features, code, profiles and caption but no tools. For example, a
        // toolbar with three tools and one feature starts as a copy with zero tools, and only what
        // the feature adds is shown.
        ToolBar tb = new ToolBar(this.getContent().getParent());
        tb.setUuid(getContent().getUuid());
        tb.getFeatures().addAll(getContent().getFeatures());
        tb.setCode(getContent().getCode());
        tb.getProfiles().addAll(getContent().getProfiles());
        tb.getCaption().addAll(getContent().getCaption());
        return tb;
    }
}
