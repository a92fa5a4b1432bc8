/*
 * GIN bindings for the filter. The module installs the OR element module, provides the named tool
 * panel through ListFilterToolPanelProvider, and binds the container constants for the top-level
 * filter and for AND groups to their message interfaces.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import ru.weldalix.metainfo.shared.ui.ListFilter;
import ru.weldalix.metainfo.shared.ui.ListFilterAndElement;
import ru.weldalix.metainfo.shared.ui.ToolPanel;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.ListFilterOrElementGinModule;

public class ListFilterGinModule extends AbstractGinModule
{
    public static final String LIST_FILTER_TOOLPANEL = "listFilter";

    @Override
    protected void configure()
    {
        install(new ListFilterOrElementGinModule());
        bind(ToolPanel.class).annotatedWith(Names.named(LIST_FILTER_TOOLPANEL)).toProvider(
                ListFilterToolPanelProvider.class);
        // Anonymous TypeLiteral subclasses keep the generic argument, so the two container
        // constant bindings stay distinct.
        bind(new TypeLiteral<AbstractListFilterElementContainerConstants<ListFilter>>()
        {
        }).to(ListFilterConstants.class);
        bind(new TypeLiteral<AbstractListFilterElementContainerConstants<ListFilterAndElement>>()
        {
        }).to(ListFilterAndElementConstants.class);
    }
}
