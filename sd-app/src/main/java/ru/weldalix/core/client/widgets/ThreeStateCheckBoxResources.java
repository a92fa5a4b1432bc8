/*
 * Image bundle with the checked, unchecked and partial checkbox pictures; the first two name their
 * GIF sources explicitly and the third relies on ClientBundle's default lookup by method name.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;

/**
 * Картинки флажка с тремя состояниями
 */
public interface ThreeStateCheckBoxResources extends ClientBundle
{
    @Source("ru/weldalix/core/client/icons/threestatecheckbox/ch-checked.gif")
    ImageResource checkedState();

    @Source("ru/weldalix/core/client/icons/threestatecheckbox/ch-default.gif")
    ImageResource uncheckedState();

    /**
     * Неопределённое (частичное) состояние
     */
    ImageResource unknownState();
}
