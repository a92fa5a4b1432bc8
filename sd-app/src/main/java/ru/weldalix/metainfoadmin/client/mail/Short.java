/*
 * Declares an empty interface that only extends Complectation and adds no members.
 */
package ru.weldalix.metainfoadmin.client.mail;

public interface Short extends Complectation
{
}
