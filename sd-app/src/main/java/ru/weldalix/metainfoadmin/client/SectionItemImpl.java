/*
 * A clickable catalog entry widget made of a title link and a description label, built by UiBinder
 * and styled from the shared widget resources. setPlace stores the target place and points the
 * link's href at that place's history token. A click handler on the whole widget then navigates
 * through the place controller instead of letting the browser follow the link. setEnabled only
 * decides whether that navigation happens; while a place is set, the click is consumed either way.
 */
package ru.weldalix.metainfoadmin.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;

public class SectionItemImpl extends Composite implements SectionItem, HasEnabled
{
    interface SectionItemImplUiBinder extends UiBinder<FlowPanel, SectionItemImpl>
    {
    }

    private static SectionItemImplUiBinder uiBinder = GWT.create(SectionItemImplUiBinder.class);

    @UiField
    Anchor title;

    @UiField
    Label description;

    @Inject
    PlaceController placeController;
    
    @Inject
    PlaceHistoryMapper historyMapper;

    /**
     * Stays null until setPlace is called, and while it is null the click handler leaves every
     * click to the browser.
     */
    Place place;
    boolean enabled = true;

    @Inject
    public SectionItemImpl()
    {
        initWidget(uiBinder.createAndBindUi(this));
        setStyleName(WidgetResources.INSTANCE.catalogs().metaclass());
        title.setStyleName(WidgetResources.INSTANCE.catalogs().title());
        description.setStyleName(WidgetResources.INSTANCE.catalogs().description());
        // The handler is registered on the whole composite, so a click on the description label
        // navigates just as a click on the title does.
        addDomHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                // Middle-button clicks are not intercepted, so the browser can still open the
                // anchor's href, for example in a new tab.
                if(null != place && event.getNativeButton() != NativeEvent.BUTTON_MIDDLE)
                {
                    if(enabled)
                    {
                        placeController.goTo(place);
                    }
                    // Stopping and preventing the event even when disabled keeps the anchor from
                    // following its href, so a disabled item does nothing on a left click.
                    event.stopPropagation();
                    event.preventDefault();
                }
            }
        }, ClickEvent.getType());
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public void setDescription(String text)
    {
        description.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    @Override
    public void setPlace(Place place)
    {
        this.place = place;
        // Gives the anchor a real history-token URL, which is what a middle click uses, because
        // the click handler lets it through.
        title.setHref("#" + historyMapper.getToken(place));
    }

    @Override
    public void setTitle(String text)
    {
        title.setText(text);
    }

}
