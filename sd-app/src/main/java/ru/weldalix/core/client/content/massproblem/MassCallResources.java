/*
 * Bundles MassCallForm.css; its styles apply only after ensureInjected is called on the returned
 * CssResource.
 */
package ru.weldalix.core.client.content.massproblem;

import com.google.gwt.resources.client.ClientBundle;
import com.google.inject.Singleton;

/**
 * Ресурсы специальной формы
 */
@Singleton
public interface MassCallResources extends ClientBundle
{
    @Source ("MassCallForm.css")
    MassCallFormCss massCallFormCss();
}
