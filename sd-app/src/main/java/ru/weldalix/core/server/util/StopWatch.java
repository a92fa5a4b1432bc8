package ru.weldalix.core.server.util;

import com.google.common.base.Ticker;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Queues;

import java.text.NumberFormat;
import java.util.Collection;
import java.util.Deque;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("failover")
public class StopWatch
{

	/**
	 * Бин работы
	 */
	public static class WorkBean
	{
		String workName;
		long lastTime;
		long timeNanos;
		long minTime;
		long maxTime;
		int count = 0;
		boolean running = false;

		/**
		 * Конструктор
		 */
		public WorkBean(String workName)
		{
			this.workName = workName;
		}

		/**
		 * Добавляет прошедшее время
		 */
		public WorkBean addTime(long nanos)
		{
		    // delta is measured from the start time set by startWork, so startWork must run before
		    // each addTime or the delta spans since the previous stop.
		    long delta = nanos - lastTime;
			timeNanos += delta;
			++count;
			// The first sample always sets minTime, since the initial zero would otherwise never
			// be replaced.
			minTime = count == 1 || delta < minTime ? delta : minTime;
			maxTime = delta > maxTime ? delta : maxTime;
			lastTime = nanos;
			return this;
		}

		/**
		 * Возвращает полное (форматированное) имя работы
		 */
		public StringBuilder getFormattedName()
		{
			StringBuilder sb = new StringBuilder().append(workName);

			// Statistics are appended only for repeated works; a single run shows just its name.
			if (count > 1)
			{
				// Average is truncated to int; e.g. 3 samples totalling 10 ns give 3 ns.
				int avg = (int)((double)timeNanos / count);
				TimeUnit avgUnit = chooseUnit(avg);
				TimeUnit minUnit = chooseUnit(minTime);
				TimeUnit maxUnit = chooseUnit(maxTime);
				sb.append(" (count: ").append(count).append("; ");
				sb.append("avg:").append(convert(avgUnit, avg)).append(abbreviate(avgUnit)).append(", ");
				sb.append("min:").append(convert(minUnit, minTime)).append(abbreviate(minUnit)).append(", ");
				sb.append("max:").append(convert(maxUnit, maxTime)).append(abbreviate(maxUnit)).append(')');
			}
			return sb;
		}

		/**
		 * Возвращает время в милсекундах
		 */
		@SuppressWarnings("unused")
		public long getTimeMillis()
		{
			return TimeUnit.NANOSECONDS.toMillis(timeNanos);
		}

		/**
		 * Возвращает имя
		 */
		@SuppressWarnings("unused")
		public String getWorkName()
		{
			return workName;
		}

		@Override
		public String toString()
		{
			return "WorkBean [workName=" + workName + ", timeNanos=" + timeNanos + "]\n";
		}

	}

	/**
	 * Бин задачи
	 */
	public static class TaskBean
	{

		String taskName;
		Class<?> taskClass;
		long taskStartTime;
		long timeNanos;
		Map<String, WorkBean> workMap;
		WorkBean currentWork;

		/**
		 * Конструктор
		 */
		public TaskBean(Class<?> taskClass, String taskName)
		{
			this.taskClass = taskClass;
			this.taskName = taskName;
			// Start time is read from the shared ticker at construction, so a task's elapsed time
			// counts from when it was created.
			taskStartTime = ticker.read();
			workMap = Maps.newLinkedHashMap();
		}

		/**
		 * Добавляет работу <markup><b>work</b></markup> и возвращает эту задачу (<markup><b>this</b></markup>)
		 */
		public TaskBean addWork(WorkBean work)
		{
			// Works are keyed by name: a repeated name reuses the existing bean and accumulates
			// into it, and the passed bean is dropped.
			if (!workMap.containsKey(work.workName))
			{
				workMap.put(work.workName, work);
			}
			currentWork = workMap.get(work.workName);
			return this;
		}

		/**
		 * Возвращает имя задачи
		 */
		@SuppressWarnings("unused")
		public String getTaskName()
		{
			return taskName;
		}

		/**
		 * Возвращает коллекцию содержащую работу
		 */
		public Collection<WorkBean> getWorks()
		{
			return workMap.values();
		}

		@Override
		public String toString()
		{
			return "TaskBean [taskName=" + taskName + ", timeNanos=" + timeNanos + "]\n";
		}

		WorkBean startWork()
		{
			// Resets the start mark of the current work; calling this with no prior addWork would
			// fail on a null currentWork.
			currentWork.lastTime = ticker.read();
			currentWork.running = true;
			return currentWork;
		}

		WorkBean stopWork()
		{
			// Returns null when nothing is running, so calling stop twice adds no time.
			if (currentWork != null && currentWork.running)
			{
				long nanos = ticker.read();
				// Task time is updated only when a work stops, so it reflects the last stop, not
				// the current moment.
				timeNanos = nanos - taskStartTime;
				currentWork.addTime(nanos);
				currentWork.running = false;
				return currentWork;
			}
			return null;
		}

	}

	/**
	 * Declared before ROOT_TASK because the TaskBean constructor reads ticker during static
	 * initialisation.
	 */
	static final Ticker ticker = Ticker.systemTicker();
	static final TaskBean ROOT_TASK = createTask(StopWatch.class, "root");
	static final Logger LOG = LoggerFactory.getLogger(StopWatch.class);
	static final Map<Class<?>, Logger> loggers = Maps.newHashMap();


	static String abbreviate(TimeUnit unit)
	{
		switch (unit)
		{
		case NANOSECONDS:
			return "ns";
		case MICROSECONDS:
			return "\u03bcs"; // [&mu;s]
		case MILLISECONDS:
			return "ms";
		case SECONDS:
			// Seconds carry a trailing space so columns align with the two-letter units.
			return "s ";
		}
		throw new AssertionError();
	}

	static TimeUnit chooseUnit(long nanos)
	{
		// Seconds are chosen only above 10 s; e.g. 5 s prints as 5000 ms.
		if (TimeUnit.SECONDS.convert(nanos, TimeUnit.NANOSECONDS) > 10)
		{
			return TimeUnit.SECONDS;
		}

		if (TimeUnit.MILLISECONDS.convert(nanos, TimeUnit.NANOSECONDS) > 0)
		{
			return TimeUnit.MILLISECONDS;
		}

		if (TimeUnit.MICROSECONDS.convert(nanos, TimeUnit.NANOSECONDS) > 0)
		{
			return TimeUnit.MICROSECONDS;
		}

		return TimeUnit.NANOSECONDS;
	}

	static int convert(TimeUnit unit, long nanos)
	{
		// Divides by nanoseconds per unit and truncates; e.g. 2,500,000 ns in MILLISECONDS gives
		// 2.
		return (int)((double)nanos / TimeUnit.NANOSECONDS.convert(1, unit));
	}

	static StopWatch createStopWatch()
	{
		return new StopWatch();
	}

	static TaskBean createTask(Class<?> taskClass, String taskName)
	{
		return new TaskBean(taskClass, taskName);
	}

	static WorkBean createWork(String workName)
	{
		return new WorkBean(workName);
	}

	/**
	 * Parent to child edges in insertion order; the root is the parent of top-level tasks.
	 */
	Multimap<TaskBean, TaskBean> tasks = LinkedHashMultimap.create();

	/**
	 * The stack starts with ROOT_TASK, so element() never fails while the root stays at the
	 * bottom.
	 */
	Deque<TaskBean> currentTask = Queues.newArrayDeque(Lists.newArrayList(ROOT_TASK));

	/**
	 * Очищает мапу задач
	 */
	public void clear()
	{
		tasks.clear();
	}

	/**
	 * Возвращает время текущей задачи в миллисекундах
	 * 
	 * @return время текущей задачи в миллисекундах
	 */
	@SuppressWarnings("unused")
	public long getTaskTimeMillis()
	{
		return TimeUnit.NANOSECONDS.toMillis(currentTask.element().timeNanos);
	}

	/**
	 * Выводит красиво отформатированным текстом содержимое мапы задач
	 */
	@PreDestroy
	public void prettyPrint()
	{
		prettyPrint(ROOT_TASK);
	}

	/**
	 * Выводит красиво отформатированным текстом содержимое мапы из узла
	 * 
	 * @param rootTask - корневой узел
	 */
	public void prettyPrint(TaskBean rootTask)
	{
		// Without debug logging the collected tree is discarded so it does not keep growing.
		if (!LOG.isDebugEnabled())
		{
			clear();
			return;
		}

		StringBuilder sb = new StringBuilder(512);
		sb.append("-----------------------------------------\n");
		sb.append("time      %     Task name\n");
		sb.append("-----------------------------------------\n");

		// init number formatters
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMinimumIntegerDigits(5);
		nf.setGroupingUsed(false);
		NumberFormat pf = NumberFormat.getPercentInstance();
		pf.setMinimumIntegerDigits(3);
		pf.setGroupingUsed(false);

		// prints data tree
		Queue<TaskBean> q = Queues.newConcurrentLinkedQueue();
		q.add(rootTask);
		while ((q.peek()) != null)
		{
			TaskBean task = q.poll();
			// Children are removed as they are visited, so each tree prints once and the map
			// empties along the way.
			q.addAll(tasks.removeAll(task));
			if (ROOT_TASK.equals(task))
			{
				// ROOT_TASK is not printed
				continue;
			}

			// Tasks whose own class logger has info disabled are skipped, though their children
			// are still queued.
			if (!checkTaskClass(task))
			{
				continue;
			}

			TimeUnit unit = chooseUnit(task.timeNanos);
			sb.append(nf.format(convert(unit, task.timeNanos))).append(' ').append(abbreviate(unit)).append("        * ")
					.append(task.taskName).append('\n');
			for (WorkBean work : task.getWorks())
			{
				unit = chooseUnit(work.timeNanos);
				sb.append(nf.format(convert(unit, work.timeNanos))).append(' ').append(abbreviate(unit)).append("  ")
						.append(pf.format((double)work.timeNanos / task.timeNanos)).append("  ")
						.append(work.getFormattedName()).append('\n');
			}
			sb.append("-----------------------------------------\n");
		}

		LOG.info("\n" + sb.toString());
	}

	/**
	 * Помещает задачу на вершину стека, проверяя, чтоб она была за этим в мапе и возвращает эту задачу
	 * 
	 * @param task - задача
	 */
	public TaskBean pushTask(TaskBean task)
	{
		// Only a task already registered as a child somewhere may be pushed back onto the stack.
		if (tasks.containsValue(task))
		{
			currentTask.push(task);
			return currentTask.element();
		}
		throw new IllegalStateException("Attempt to push not exists task: " + task.toString());
	}

	/**
	 * Старт задачи - класс которой вызвал старт задачи, имя класса вместо имени задачи и возвращает эту задачу
	 * 
	 * @return запущенная задача, её имя - простое имя вызвавшего класса
	 */
	public TaskBean startTask()
	{
		// Caller depth 2 picks the class that called this method; adding a wrapper method shifts
		// it.
		Class<?> taskClass = getCallerClass();
		return startTask(taskClass, taskClass.getSimpleName());
	}

	/**
	 * Старт задачи - класс которой вызвал старт задачи, имя задачи - переданное имя и возвращает эту задачу
	 * 
	 * @param taskName - имя задачи
	 */
	public TaskBean startTask(String taskName)
	{
		Class<?> taskClass = getCallerClass();
		return startTask(taskClass, taskName);
	}

	/**
	 * Старт работы - имя работы - имя метода вызвавшего старта работы и возвращает эту работу
	 */
	public WorkBean startWork()
	{
		// Index 1 of the stack trace is the caller of this method, whose name becomes the work
		// name.
		return startWork(new Throwable().getStackTrace()[1].getMethodName());
	}

	/**
	 * Старт работы - заданное имя работы и возвращает эту работу
	 * 
	 * @param workName - заданное имя работы
	 */
	public WorkBean startWork(String workName)
	{
		// Any running work is stopped first, so only one work per task runs at a time.
		stopWork();
		return currentTask.element().addWork(createWork(workName)).startWork();
	}

	/**
	 * Останавливает текущую задачу и снимает её со стека; корневая задача не останавливается
	 * 
	 * @return остановленная задача либо корневая задача
	 */
	public TaskBean stopTask()
	{
		// The root is never popped, so extra stopTask calls are harmless.
		if (ROOT_TASK.equals(currentTask.element()))
		{
			return ROOT_TASK;
		}
		currentTask.element().stopWork();
		return currentTask.pop();
	}

	/**
	 * Останавливает текущую работу
	 */
	public WorkBean stopWork()
	{
		return currentTask.element().stopWork();
	}

	/**
	 * Проверка класса задачи
	 * 
	 * @param task - задача
	 */
	boolean checkTaskClass(TaskBean task)
	{
		// Loggers are cached per class in a shared static map.
		if (!loggers.containsKey(task.taskClass))
		{
			loggers.put(task.taskClass, LoggerFactory.getLogger(task.taskClass));
		}
		return loggers.get(task.taskClass).isInfoEnabled();
	}

	TaskBean startTask(Class<?> taskClass, String taskName)
	{
		TaskBean newTask = createTask(taskClass, taskName);
		// The new task becomes a child of the current top of the stack and then the current task
		// itself.
		tasks.put(currentTask.element(), newTask);
		currentTask.push(newTask);
		return currentTask.element();
	}

	/**
	 * Класс, вызвавший метод, из которого вызван данный
	 */
	private static Class<?> getCallerClass()
	{
		String className = new Throwable().getStackTrace()[2].getClassName();
		try
		{
			return Class.forName(className, false, StopWatch.class.getClassLoader());
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
