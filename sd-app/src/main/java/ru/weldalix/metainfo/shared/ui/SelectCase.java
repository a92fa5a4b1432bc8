/*
 * Branching content that has no children of its own. Its static helper walks a content tree and
 * collects every SelectCase block it finds.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Ветвление
 */
@XmlAccessorType(value = XmlAccessType.PROPERTY)
@XmlType(name = "SelectCase")
public class SelectCase extends FlowContent
{
    public static List<SelectCase> getSelectCaseContents(Content container)
    {
        // Breadth-first walk: each step polls the head of a LinkedList queue and appends that
        // content's children at the tail. Blocks therefore come back level by level, and the
        // container itself comes first if it is a SelectCase. This class's getChilds is empty, so
        // nothing under a SelectCase is searched.
        List<SelectCase> result = Lists.newArrayList();
        LinkedList<Content> contents = Lists.newLinkedList();
        SelectCase selectCase;
        contents.add(container);
        while (!contents.isEmpty())
        {
            Content content = contents.poll();
            if (content instanceof SelectCase)
            {
                selectCase = (SelectCase) content;
                result.add(selectCase);
            }
            contents.addAll(content.getChilds());
        }
        return result;
    }

    @Override
    public Collection<Content> getChilds()
    {
        return Collections.emptyList();
    }
}
