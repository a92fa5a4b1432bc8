/*
 * Tree item content with a plain label title and no link. Clicking the label calls invertState on
 * its tree item, if one is set, instead of selecting it.
 */
package ru.weldalix.core.client.menu;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.place.shared.Place;
import com.google.gwt.user.client.ui.Label;

import ru.weldalix.core.client.widgets.WidgetResources;

public class NTreeItemContentNoHrefImpl extends NTreeItemContentImpl
{
    private final Label titleWithoutHref;

    public NTreeItemContentNoHrefImpl(String text, Place place)
    {
        super(place);
        this.titleWithoutHref = new Label(text);
        titleWithoutHref.addStyleName(WidgetResources.INSTANCE.navTreeCss().navTreeItemTitle());
        titleWithoutHref.addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                // Guarded, unlike the link title's handler, so a click before setTreeItem does
                // nothing.
                if (getTreeItem() != null)
                {
                    getTreeItem().invertState();
                }
            }
        });
        this.outer.add(titleWithoutHref);
        titleWithoutHref.ensureDebugId("title");
    }

    @Override
    public String getHref()
    {
        // There is no link, so this is always null.
        return null;
    }

    @Override
    public String getText()
    {
        return titleWithoutHref.getText();
    }

    /**
     * Always enabled; the inherited setEnabled affects only the icon buttons.
     */
    @Override
    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public void setText(String text)
    {
        titleWithoutHref.setText(text);
    }
}
