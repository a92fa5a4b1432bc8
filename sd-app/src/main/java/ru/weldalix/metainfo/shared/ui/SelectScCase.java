/*
 * Block that picks a scenario by service type. Its helper tells whether a content tree holds one
 * of these blocks.
 */
package ru.weldalix.metainfo.shared.ui;

import java.util.Stack;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/** Выбор сценария по типу услуги */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "SelectScCase")
public class SelectScCase extends ShowCaptionContent
{
    /**
     * Depth-first search with a Stack that tests only children, returning true at the first match.
     * The starting content is never tested, so passing a SelectScCase itself returns false,
     * because its inherited getChilds is empty.
     */
    public static boolean hasSelectScCaseContent(Content content)
    {
        Stack<Content> stack = new Stack<Content>();
        stack.add(content);
        while (!stack.isEmpty())
        {
            Content current = stack.pop();
            for (Content child : current.getChilds())
            {
                if (child instanceof SelectScCase)
                {
                    return true;
                }
                else
                {
                    stack.add(child);
                }
            }
        }
        return false;
    }
}
