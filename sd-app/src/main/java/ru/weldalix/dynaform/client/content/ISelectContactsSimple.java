/*
 * Marker for the simple contacts-select variant, a kind of ISelectContacts.
 */
package ru.weldalix.dynaform.client.content;

public interface ISelectContactsSimple extends ISelectContacts {}
