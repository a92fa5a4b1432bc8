/*
 * Contract for contents with a flag that shows or hides attribute descriptions.
 */
package ru.weldalix.metainfo.shared.ui;

public interface ShowAttrDescriptionOwner
{
    boolean isShowAttrDescription();

    void setShowAttrDescription(boolean showAttrDescriptionOwner);
}
