/*
 * Marker for the extended contacts-select variant, a kind of ISelectContacts.
 */
package ru.weldalix.dynaform.client.content;

public interface ISelectContactsExtended extends ISelectContacts {}
