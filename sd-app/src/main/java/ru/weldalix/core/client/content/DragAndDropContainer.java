package ru.weldalix.core.client.content;

import com.google.inject.Singleton;

import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Singleton, so one dragged content is shared across the whole client; it stays set until
 * replaced, and may be null before any drag starts.
 */
@Singleton
public class DragAndDropContainer
{
    private Content draggedContent;

    /**
     * Возвращает контент который перетаскивается
     */
    public Content getDraggedContent()
    {
        return this.draggedContent;
    }
    
    /**
     * Задает контент который перетаскивается
     * @param draggedContent такущий перетаскиваемый контент
     */
    public void setDraggedContent(Content draggedContent)
    {
        this.draggedContent = draggedContent;
    }
}
