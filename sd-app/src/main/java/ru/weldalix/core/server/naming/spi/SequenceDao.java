package ru.weldalix.core.server.naming.spi;

/**
 * DAO для последовательности
 */
public interface SequenceDao {
	/**
	 * Создать новую последовательность
	 */
	public PeriodicalSequence createSequence(String id);

	/**
	 * Удалить значение последовательности из БД
	 * @param id идентификатор последовательности
	 */
	public void delete(String id);

	/**
	 * Считать значение последовательности из БД <br>
	 * При первом запросе создается отдельная транзакция, в которой устанавливается начальный период и нулевое значение последовательности,
	 * транзакция завершается.
	 * @param id идентификатор последовательности
	 * @return последовательность
	 */
	public PeriodicalSequence get(String id);

	/**
	 * Сохранить значение последовательности в БД
	 * @param id идентификатор последовательности
	 * @param curPeriod номер текущего периода
	 * @param seqValue значение последовательности
	 */
	public void set(String id, long curPeriod, int seqValue);

	/**
	 * Обновить значение последовательности в БД в отдельной транзакции
	 * @param id идентификатор последовательности
	 * @param curPeriod номер текущего периода
	 * @param seqValue значение последовательности
	 */
	public void update(String id, long curPeriod, int seqValue);
}
