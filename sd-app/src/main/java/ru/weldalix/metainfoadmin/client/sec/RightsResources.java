package ru.weldalix.metainfoadmin.client.sec;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;

import ru.weldalix.core.client.widgets.SelectCss;

/**
 * Ресурсы для отрисовки всего в этой заги.
 */
public interface RightsResources extends ClientBundle
{
    /**
     * Ресурсы одним объектом.
     */
    static final RightsResources INSTANCE = GWT.create(RightsResources.class);

    /**
     * Стили для списков.
     */
    @Source({"rights_lists.css", "rights_matrix.css"})
    RightsListsCss rightsLists();

    /**
     * иконка, когда строка списка закрыта.
     */
    @Source("row_closed.png")
    ImageResource rowClosed();

    /**
     * иконка, когда строка списка открыта.
     */
    @Source("row_opened.png")
    ImageResource rowOpened();

    /**
     * The shared select styles are listed first, so rightsSelect.css can override them within this
     * bundle.
     */
    @Source({"ru/weldalix/core/client/widgets/select.css", "rightsSelect.css"})
    SelectCss select();
}
