/*
 * Turns a class FQN into the FQN with the same id under the folder class, through one shared,
 * stateless Guava Function instance.
 */
package ru.weldalix.core.shared.utils;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Различные утилиты, относящиеся к Folder.
 */
public class FolderUtils
{
	private static class GetFolderClassFqnFunction implements Function<ClassFqn, ClassFqn>
	{
		@edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
		@Override
		public ClassFqn apply(ClassFqn fqn)
		{
			// Null input fails fast with NullPointerException; the findbugs suppression above
			// covers Function's nullable parameter contract.
			Preconditions.checkNotNull(fqn);
			return ClassFqn.parse("folder", fqn.getId());
		}

	}

	public static final GetFolderClassFqnFunction GET_FOLDER_FQN_FUNCTION = new GetFolderClassFqnFunction();

	/**
	 * Возвращает функцию, преобразующую fqn класса в fqn фолдера.
	 */
	public static Function<ClassFqn, ClassFqn> toFolderClassFqn()
	{
		return GET_FOLDER_FQN_FUNCTION;
	}
}
