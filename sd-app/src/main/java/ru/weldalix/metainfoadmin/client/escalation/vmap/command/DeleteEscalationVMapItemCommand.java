/*
 * Declares an empty class that has no members and no behaviour.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.command;

public class DeleteEscalationVMapItemCommand
{
}
