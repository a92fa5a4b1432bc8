/*
 * Objects that carry meta info and also expose their flex properties as IProperties.
 */
package ru.weldalix.core.server.flex;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.IHasMetaInfo;

public interface HasFlexes extends IHasMetaInfo
{

    IProperties getFlexes();

}
