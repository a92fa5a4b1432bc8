/*
 * Image bundle of tool icons in groups of three: a base image, a hover image and an active or
 * click image for each of the plus, edit, view, dot, question and state-in or state-out tools.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;

/**
 * Картинки инструментов с тремя состояниями: обычное, при наведении и при нажатии
 */
public interface ThreeStateButtonResources extends ClientBundle
{
    /**
     * The plus group names its base image gIconPlus and its pressed image plusClick, unlike the
     * Active suffix of the other groups.
     */
    ImageResource gIconPlus();

    ImageResource plusHover();

    ImageResource plusClick();

    ImageResource editState();

    ImageResource editStateHover();

    ImageResource editStateActive();

    ImageResource viewState();

    ImageResource viewStateHover();

    ImageResource viewStateActive();

    ImageResource dot();

    ImageResource dotHover();

    ImageResource dotActive();

    ImageResource question();

    ImageResource questionHover();

    ImageResource questionActive();

    ImageResource stateOut();

    ImageResource stateOutHover();

    ImageResource stateOutActive();

    ImageResource stateOutStar();

    ImageResource stateOutStarHover();

    ImageResource stateOutStarActive();

    ImageResource stateIn();

    ImageResource stateInHover();

    ImageResource stateInActive();

    ImageResource stateInStar();

    ImageResource stateInStarHover();

    ImageResource stateInStarActive();
}
