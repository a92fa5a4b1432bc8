/*
 * GWT Messages interface that gives the table list its localized filtration texts.
 */
package ru.weldalix.guic.client.components.tablelist;

import com.google.gwt.i18n.client.Messages;

public interface TableListMessages extends Messages
{
    String filtration();

    String plusAnd();

    String plusOr();
}
