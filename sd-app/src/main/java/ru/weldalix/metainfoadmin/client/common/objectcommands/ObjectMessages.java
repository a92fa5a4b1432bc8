/*
 * Localized messages for each value type, with Russian as the default locale. The type parameter
 * allows a separate binding for each kind of object.
 */
package ru.weldalix.metainfoadmin.client.common.objectcommands;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

import ru.weldalix.core.shared.IHasTitle;

@LocalizableResource.DefaultLocale("ru")
public interface ObjectMessages<V extends IHasTitle> extends Messages
{
    /**
     * Название объекта в родительном падеже.
     */
    String objectGenitive();
}
