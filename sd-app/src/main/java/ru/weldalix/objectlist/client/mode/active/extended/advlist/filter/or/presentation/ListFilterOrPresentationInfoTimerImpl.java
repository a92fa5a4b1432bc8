package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.shared.timer.AbstractTimerDto;

/**
 * Информация о представлении таймера в фильтре
 *
 * @param <T>
 *            dto таймера
 */
public class ListFilterOrPresentationInfoTimerImpl<T extends AbstractTimerDto>
        extends ListFilterOrPresentationInfoDefaultImpl<T, T>
{
	@Inject
	public ListFilterOrPresentationInfoTimerImpl(PresentationFactories prsFactories,
	        ListFilterOrPresentationConstants constants)
	{
		super(prsFactories, constants);
	}

	// Представление выбирается по коду условия фильтрации
	@Override
	protected String getEditPresentationCode()
	{
		// Returns null when the condition code has no entry in conditionEditPresentations, and
		// that null is then passed to the factory lookup.
		return constants.conditionEditPresentations().get(condCode);
	}
}
