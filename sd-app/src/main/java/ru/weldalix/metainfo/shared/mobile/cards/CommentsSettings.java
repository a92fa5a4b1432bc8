/*
 * Carries no state: it marks the comments block of a card, maps to XML as the comments-settings
 * type and passes through both Java serialization and GWT RPC.
 */
package ru.weldalix.metainfo.shared.mobile.cards;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Настройки блока комментариев карточки объекта мобильного клиента (элемент "comments" карточки)
 */
@XmlType(name = "comments-settings")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class CommentsSettings implements Serializable, IsSerializable
{
    private static final long serialVersionUID = 0L;

    public CommentsSettings()
    {
    }
}
