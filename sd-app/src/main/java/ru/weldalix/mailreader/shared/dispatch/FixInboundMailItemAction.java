/*
 * Subclass of EditObjectAction with no members of its own; only its distinct type sets it apart.
 */
package ru.weldalix.mailreader.shared.dispatch;

import ru.weldalix.core.shared.dispatch.EditObjectAction;

public class FixInboundMailItemAction extends EditObjectAction
{
}
