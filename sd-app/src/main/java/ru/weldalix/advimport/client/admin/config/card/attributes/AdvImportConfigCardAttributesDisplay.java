/*
 * Contract for the attributes tab view: a clickable button per command code and a property panel
 * that the presenter fills with captioned fields.
 */
package ru.weldalix.advimport.client.admin.config.card.attributes;

import com.google.gwt.event.dom.client.HasClickHandlers;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.HasProperties;

/**
 * Представление карточки настройки импорта
 */
public interface AdvImportConfigCardAttributesDisplay extends Display
{
    HasClickHandlers getButton(String commandCode);

    HasProperties getPropertyPanel();
}
