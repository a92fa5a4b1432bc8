package ru.weldalix.objectlist.client.mode.active.extended.advlist.search.form;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.fts.client.extended.forms.HasCaptionWidget;

/**
 * Отображение формы для изменения параметров поиска.
 */
@ImplementedBy(EditSearchParamFormDisplayImpl.class)
public interface EditSearchParamFormDisplay extends PropertyDialogDisplay, HasCaptionWidget
{

}
