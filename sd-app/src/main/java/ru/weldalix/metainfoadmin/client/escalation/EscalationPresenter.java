/*
 * Tabbed presenter for the escalation admin screen, with schemes, actions and value-map tables
 * tabs, each backed by an injected child presenter. initTabs sets the title, registers the three
 * tabs under their tab codes and reports success. It then keeps the selected tab and the place in
 * step both ways: a place-parameter change re-selects the tab, and a user's tab click navigates to
 * a new place. init does nothing, and mayStop returns null.
 */
package ru.weldalix.metainfoadmin.client.escalation;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Inject;

import ru.weldalix.core.client.activity.PlacePrametersChangeEvent;
import ru.weldalix.core.client.activity.PlacePrametersChangeHandler;
import ru.weldalix.metainfoadmin.client.AbstractPlaceTabPresenter;
import ru.weldalix.metainfoadmin.client.catalog.CatalogMessages;
import ru.weldalix.metainfoadmin.client.escalation.EscalationGinModule.EscalationPlaceTabs;
import ru.weldalix.metainfoadmin.client.escalation.actions.EscalationActionsPresenter;
import ru.weldalix.metainfoadmin.client.escalation.schemes.EscalationSchemesPresenter;
import ru.weldalix.metainfoadmin.client.escalation.vmap.EscalationVMapPresenter;
import ru.weldalix.metainfoadmin.client.sec.SecMessages;

public class EscalationPresenter extends AbstractPlaceTabPresenter<EscalationDisplay, EscalationPlace>
{
	@Inject
	private EscalationMessages escalationMessages;

	@Inject
	private SecMessages secMessages;

	@Inject
	private CatalogMessages catalogMessages;

	@Inject
	private EscalationSchemesPresenter schemesPresenter;
	@Inject
	private EscalationActionsPresenter actionsPresenter;
	@Inject
	private EscalationVMapPresenter vmapPresenter;

	@Inject
	public EscalationPresenter(EscalationDisplay display, EventBus eventBus)
	{
		super(display, eventBus);
	}

	@Override
	public void init(EscalationPlace place)
	{
	}

	@Override
	public String mayStop()
	{
		return null;
	}

	@Override
	protected void initTabs(final AsyncCallback<Void> callback)
	{
		// The tab order here sets the tab indexes: schemes 0, actions 1, value maps 2.
		getDisplay().setTitle(escalationMessages.escalation());
		addTab(escalationMessages.escalationSchemes(), schemesPresenter, EscalationPlaceTabs.SCHEMES);
		addTab(secMessages.actions(), actionsPresenter, EscalationPlaceTabs.ACTIONS);
		addTab(catalogMessages.valueMapTables(), vmapPresenter, EscalationPlaceTabs.VMAPS);
		// Success is reported before the handlers are registered and the first tab is selected,
		// all within this same call.
		callback.onSuccess(null);

		registerHandler(eventBus.addHandler(PlacePrametersChangeEvent.getType(), new PlacePrametersChangeHandler()
		{
			@Override
			public void onPlacePrametersChanged(PlacePrametersChangeEvent event)
			{
				// Keeps the visible tab in line when only the place's parameters change, for
				// example after navigating within the same screen.
				selectTabFromPlace();
			}
		}));
		registerHandler(getDisplay().addSelectionHandler(new SelectionHandler<Integer>()
		{
			@Override
			public void onSelection(SelectionEvent<Integer> event)
			{
				// Navigates only when the chosen index differs from the place's tab, so a
				// selection made by selectTabFromPlace does not start another navigation.
				if (isBound() && event.getSelectedItem() != getTabFromPlace())
				{
					// tabs maps the selected index back to its tab code; for index 1 the new place
					// carries "Escalation.Actions".
					placeController.goTo(new EscalationPlace(tabs.get(getDisplay().getSelectedTab())));
				}
			}
		}));
		// Applies the tab from the current place once, right after setup.
		selectTabFromPlace();
	}
}
