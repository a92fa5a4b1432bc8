/*
 * Memberless mode type used as the type argument of passive list logic.
 */
package ru.weldalix.objectlist.client.mode.passive;

import ru.weldalix.objectlist.client.mode.ObjectListModeImpl;

public class ObjectListPassive extends ObjectListModeImpl
{

}
