/*
 * Navigation place for the escalation admin screen, identified by the "escalation" token prefix.
 * The tokenizer takes no parameters and always yields a new place with no tab set. A tab is set
 * only through the String constructor. cloneIt copies the parameters rather than the tab field
 * alone.
 */
package ru.weldalix.metainfoadmin.client.escalation;

import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import java.util.Collections;
import java.util.List;

import ru.weldalix.core.client.AbstractTabbedPlace;
import ru.weldalix.core.client.activity.AbstractPlaceTokenizer;

public class EscalationPlace extends AbstractTabbedPlace
{
	@Prefix(PLACE_PREFIX)
	public static class Tokenizer extends AbstractPlaceTokenizer<EscalationPlace> implements PlaceTokenizer<EscalationPlace>
	{
		public Tokenizer()
		{
			// An empty parameter list means the tokenizer expects no values after the prefix.
			super(Collections.emptyList());
		}

		@Override
		protected EscalationPlace getPlace(List<Object> split)
		{
			// The split values are ignored, so a place built from a token starts with no tab
			// chosen.
			return new EscalationPlace();
		}
	}

	public static final String PLACE_PREFIX = "escalation";

	public EscalationPlace()
	{
	}

	public EscalationPlace(String tab)
	{
		setTab(tab);
	}

	/** {@inheritDoc} */
	@Override
	public EscalationPlace cloneIt()
	{
		EscalationPlace clone = new EscalationPlace();
		// Copies the parameter set, so any tab held there carries over to the clone.
		clone.setParameters(cloneParameters());
		return clone;
	}

	/** {@inheritDoc} */
	@Override
	public String getTreeCode()
	{
		return "escalation";
	}

	/** {@inheritDoc} */
	@Override
	public String toString()
	{
		return "EscalationPlace";
	}

}
