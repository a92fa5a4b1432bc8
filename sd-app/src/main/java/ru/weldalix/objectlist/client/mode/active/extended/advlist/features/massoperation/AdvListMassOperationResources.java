/*
 * GWT client bundle that exposes the mass-operation stylesheet; its style classes apply only after
 * ensureInjected has been called on it.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.massoperation;

import com.google.gwt.resources.client.ClientBundle;
import com.google.inject.Singleton;

@Singleton
public interface AdvListMassOperationResources extends ClientBundle
{
    @Source ("MassOperation.css")
    AdvListMassOperationCss style();
}
