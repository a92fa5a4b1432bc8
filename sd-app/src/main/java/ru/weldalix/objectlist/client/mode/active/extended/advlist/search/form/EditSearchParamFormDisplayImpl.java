/*
 * Dialog view for editing search parameters: it passes the injected caption display to the
 * PropertyDialogBox constructor and keeps that same instance, so the presenter can reach its clear
 * control through getCaptionWiget.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.search.form;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.PropertyDialogBox;
import ru.weldalix.fts.client.extended.forms.ExtendedSearchFormCaptionDisplay;

/**
 * Реализация отображения формы для изменения параметров поиска.
 */
public class EditSearchParamFormDisplayImpl extends PropertyDialogBox implements EditSearchParamFormDisplay
{

    ExtendedSearchFormCaptionDisplay captionWiget;

    @Inject
    public EditSearchParamFormDisplayImpl(ExtendedSearchFormCaptionDisplay caption)
    {
        super(caption);
        captionWiget = caption;
    }

    @Override
    public ExtendedSearchFormCaptionDisplay getCaptionWiget()
    {
        return captionWiget;
    }
}
