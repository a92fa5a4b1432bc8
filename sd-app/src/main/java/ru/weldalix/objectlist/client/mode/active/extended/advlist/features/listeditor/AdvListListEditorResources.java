/*
 * Bundles the list editor stylesheet so the column-editor controller can inject it and call
 * ensureInjected before styling its panel.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.listeditor;

import com.google.gwt.resources.client.ClientBundle;
import com.google.inject.Singleton;

/**
 * Ресурсы для списка полей списка.
 * 
 */
@Singleton
public interface AdvListListEditorResources extends ClientBundle
{
    @Source("advListListEditor.css")
    AdvListListEditorCss style();
}
