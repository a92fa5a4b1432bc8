package ru.weldalix.metainfo.shared.ui;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Список объектов на родительском объекте (а значит и список связанных объектов). Таблица,
 * описывающая какие объекты определённого класса (в атрибутах) должны находиться на любом объекте,
 * поддерживающем трейт.. Список объектов однозначно детерминирован указанием трейта, класса
 * объекта и способа группировки. При этом, если данный список трактуется двояко (при
 * группировке по классу), данный элемент описывает его в полной мере (то есть, однозначно
 * соединяет два однотипных списка в один).
 */
@XmlType(name="ObjectList")
@XmlAccessorType(value = XmlAccessType.PROPERTY)
public class ObjectList extends ObjectListBase
{
}
