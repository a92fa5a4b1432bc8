package ru.weldalix.metainfo.shared.ui;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Настройки списка комментариев
 * </p>
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "CommentList")
public class CommentList extends ObjectListBase
{
}
