/*
 * GWT ClientBundle of twelve PNG icons from the fontawesome icon folder; each method name is the
 * file name in camel case with an fa prefix.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;

/**
 * Instances come from GWT.create, which bundles the images at compile time; each getter returns an
 * ImageResource whose URL and size come from the bundled file.
 */
public interface FontAwesomeIconResources extends ClientBundle
{
    @Source("ru/weldalix/core/client/icons/fontawesome/backward.png")
    public ImageResource faBackward();

    @Source("ru/weldalix/core/client/icons/fontawesome/caret-down.png")
    public ImageResource faCaretDown();
    
    @Source("ru/weldalix/core/client/icons/fontawesome/caret-right.png")
    public ImageResource faCaretRight();
    
    @Source("ru/weldalix/core/client/icons/fontawesome/fast-backward.png")
    public ImageResource faFastBackward();

    @Source("ru/weldalix/core/client/icons/fontawesome/fast-forward.png")
    public ImageResource faFastForward();

    @Source("ru/weldalix/core/client/icons/fontawesome/forward.png")
    public ImageResource faForward();

    @Source("ru/weldalix/core/client/icons/fontawesome/pencil.png")
    public ImageResource faPencil();

    @Source("ru/weldalix/core/client/icons/fontawesome/repeat.png")
    public ImageResource faRepeat();
    
    @Source("ru/weldalix/core/client/icons/fontawesome/search-minus.png")
    public ImageResource faSearchMinus();

    @Source("ru/weldalix/core/client/icons/fontawesome/search-plus.png")
    public ImageResource faSearchPlus();

    @Source("ru/weldalix/core/client/icons/fontawesome/step-backward.png")
    public ImageResource faStepBackward();

    @Source("ru/weldalix/core/client/icons/fontawesome/step-forward.png")
    public ImageResource faStepForward();
}
