package ru.weldalix.metainfo.shared.dispatch2;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Removes one element from a content tree. The element code deleteID goes to SaveUIAction as its
 * third argument, and the container it is removed from is kept separately.
 */
public class DeleteContentAction extends SaveUIAction
{
	/**
	 * Конструктор для сериализации.
	 */
	public DeleteContentAction()
	{
		// ничего
	}

	/**
	 * Конструктор.
	 * 
	 * @param fqn - код класса, для которого нужно создать интерфейс.
	 * @param ui - описание класса составной части формы, к которой относится удаляемый элемент.
	 * @param deleteContent - описание формы, в которой будет удален элемент.
	 * @param deleteID - код удаляемого элемента.
	 */
	public DeleteContentAction(ClassFqn fqn, Content ui, Content deleteContent, String deleteID)
	{
		super(fqn, ui, deleteID);
		this.deleteContent = deleteContent;
	}

	public Content getDeleteContent()
	{
		return deleteContent;
	}

	private Content deleteContent;
}
