/*
 * Carries no state: it marks the files block of a card, maps to XML as the files-settings type and
 * passes through both Java serialization and GWT RPC.
 */
package ru.weldalix.metainfo.shared.mobile.cards;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Настройки блока файлов карточки объекта мобильного клиента (элемент "files" карточки)
 */
@XmlType(name = "files-settings")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class FilesSettings implements Serializable, IsSerializable
{
    private static final long serialVersionUID = 0L;

    public FilesSettings()
    {
    }
}
