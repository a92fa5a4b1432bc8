/*
 * Joins core business-object, child, agreement, folder and ISOU contracts under one
 * self-referential generic type.
 */
package ru.weldalix.core.server.bo.ou;

import ru.weldalix.core.server.HasFolders;
import ru.weldalix.core.server.bo.ICoreBO;
import ru.weldalix.core.server.bo.agreement.HasAgreements;
import ru.weldalix.core.shared.IChild;

public interface IOU<T extends IOU<T>> extends ICoreBO, IChild<T>, HasAgreements, HasFolders, ISOU
{
}
