/*
 * Marker interface that adds no members to MailPropertySet.
 */
package ru.weldalix.metainfoadmin.client.mail;

public interface ObjectProperties extends MailPropertySet
{
}
