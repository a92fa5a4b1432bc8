/*
 * Tree item content whose title is a link. An ordinary click selects the tree item and cancels
 * navigation, while a middle-button click is left alone. Search also matches a catalog place's
 * code, and the container's debug id follows the href.
 */
package ru.weldalix.core.client.menu;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.place.shared.Place;
import com.google.gwt.user.client.ui.Anchor;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfo.client.CatalogPlace;

public class NTreeItemContentHrefImpl extends NTreeItemContentImpl
{
    protected final Anchor title;
    private String href;

    public NTreeItemContentHrefImpl(String text, Place place, String href)
    {
        super(place);
        this.title = new Anchor(text);
        // Ordinary clicks select the item instead of following the link; see handleTitleClick.
        this.title.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event)
            {
                handleTitleClick(event);
            }
        });
        title.addStyleName(WidgetResources.INSTANCE.navTreeCss().navTreeItemTitle());
        outer.add(title);
        // Called only after title is assigned, because the overridden setHRef writes to title and
        // derives the debug id from the href.
        setHRef(href);
    }

    @Override
    public boolean contains(String searchText)
    {
        boolean result = false;
        if(place instanceof CatalogPlace)
        {
            String text = ((CatalogPlace)place).getCode();
            result = StringUtilities.containsIgnoreCaseSafe(text, searchText);
        }
        // Falls back to matching the title text, which the base also treats as a match when the
        // search text is empty.
        return result || super.contains(searchText);
    }

    @Override
    public void ensureDebugId(String id)
    {
        super.ensureDebugId(id);
        // The title gets a fixed debug id; the container takes the given one.
        title.ensureDebugId("title");
    }

    @Override
    public String getHref()
    {
        return href;
    }

    @Override
    public String getText()
    {
        return title.getText();
    }

    @Override
    public boolean isEnabled()
    {
        return title.isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        title.setEnabled(enabled);
    }

    @Override
    public void setHRef(String href)
    {
        super.setHRef(href);
        this.href = href;
        title.setHref(href);
        // The container's debug id is rebuilt from the href's token each time the href is set.
        DebugIdBuilder.ensureDebugId(this, "NTreeItemContent", StringUtilities.getTokenByHref(href));
    }

    @Override
    public void setText(String text)
    {
        title.setText(text);
    }
}
