/*
 * Empty marker type that tags which contacts-select variant a presenter serves.
 */
package ru.weldalix.dynaform.client.content;

public interface ISelectContacts {}
