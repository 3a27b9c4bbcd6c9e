package flare.commons;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.ToIntFunction;
import java.util.random.RandomGenerator;

public final class FunctionalUtil {
	/**
	 * for shenanigan prevention
	 */
	private FunctionalUtil() {
	}

	@FunctionalInterface
	public interface ExceptionalRunnable<E extends Exception> {
		void run() throws E;
	}

	public static Runnable uncheckException(ExceptionalRunnable<? extends IOException> source) {
		return uncheckException(IOException.class, source, UncheckedIOException::new);
	}

	/**
	 * Only exceptions of type ex go through mapper. Every other exception is wrapped in
	 * IllegalStateException, including runtime exceptions thrown by source.
	 */
	public static <E extends Exception> Runnable uncheckException(Class<E> ex, ExceptionalRunnable<? extends E> source,
			Function<E, ? extends RuntimeException> mapper) {
		return () -> {
			try {
				source.run();
			} catch (Exception e) { throw ex.isInstance(e) ? mapper.apply(ex.cast(e)) : new IllegalStateException(e); }
		};
	}

	/**
	 * A functional predicate used in stream methods to filter out objects based on
	 * a property that should be unique
	 *
	 * @param <T> the type of object that the predicate should test
	 * @param <P> the property of the objects that should be unique
	 */
	public static <T, P extends Enum<P>> Predicate<T> distinctEnum(Function<T, P> propertyExtractor,
			Consumer<T> dropHandler, Class<P> enumType) {
		return distinct(propertyExtractor, dropHandler, () -> EnumSet.noneOf(enumType));
	}

	/**
	 * The seen set belongs to the returned predicate, so it remembers values across every use. The
	 * first value passes, and later duplicates go to dropHandler and are rejected.
	 */
	public static <T, P> Predicate<T> distinct(Function<T, P> propertyExtractor, Consumer<T> dropHandler,
			Supplier<? extends Set<P>> setFactory) {
		Set<P> seen = setFactory.get();
		return t -> {
			boolean result = seen.add(propertyExtractor.apply(t));
			if (!result) {
				dropHandler.accept(t);
			}

			return result;
		};
	}

	/**
	 * Takes only finished futures until hasWork reports false. After that it takes futures in
	 * queue order and blocks on join. Cancelled futures are removed and skipped, and null means
	 * the queue ran empty.
	 */
	public static <T> T findNext(Queue<CompletableFuture<T>> queue, BooleanSupplier hasWork) {
		boolean shouldStealWork = true;

		while (!queue.isEmpty()) {
			Iterator<CompletableFuture<T>> iterator = queue.iterator();

			while (iterator.hasNext()) {
				CompletableFuture<T> future = iterator.next();

				if (shouldStealWork && !future.isDone()) {
					continue;
				}

				iterator.remove();
				try {
					// A future that failed throws CompletionException out of this method.
					return future.join();
				} catch (CancellationException e) {}
			}

			if (shouldStealWork && !hasWork.getAsBoolean()) {
				shouldStealWork = false;
			}
		}

		return null;
	}

	/**
	 * One shared instance can be cast to any type because it never reads its argument.
	 */
	private static final Consumer<Object> EMPTY_CONSUMER = __ -> {};

	public static <T> Consumer<T> noopConsumer() {
		@SuppressWarnings("unchecked")
		Consumer<T> consumer = (Consumer<T>)EMPTY_CONSUMER;
		return consumer;
	}

	/**
	 * reduces enumeration values to binary set of their bit values
	 *
	 * @return a integer whose bits are set from the enumerations given
	 */
	public static <T extends Enum<T>> int mapToBits(Collection<T> values, ToIntFunction<T> bitMapper) {
		// An empty collection gives 0.
		return values.stream()
				.mapToInt(bitMapper)
				.reduce(0, (a, b) -> a | b);
	}

	public static <V> CompletableFuture<List<V>> sequenceFailFast(
			List<? extends CompletableFuture<? extends V>> futures) {
		List<V> results = new ArrayList<>(futures.size());
		CompletableFuture<?>[] newFutures = new CompletableFuture<?>[futures.size()];
		CompletableFuture<Void> exceptionalFuture = new CompletableFuture<>();

		futures.forEach(future -> {
			// The slot is reserved before whenComplete, because that callback runs at once for a
			// future that is already done. The reserved slot keeps results in input order.
			int futureIndex = results.size();
			results.add(null);
			newFutures[futureIndex] = future.whenComplete((result, exception) -> {
				if (exception != null) {
					exceptionalFuture.completeExceptionally(exception);
				} else {
					results.set(futureIndex, result);
				}
			});
		});

		// The first failure completes the result without waiting for the others. An empty list
		// yields an empty list at once.
		return CompletableFuture.allOf(newFutures).applyToEither(exceptionalFuture, __ -> results);
	}

	/**
	 * designed for use to immediately construct an object using a supplier without
	 * creating an extra variable
	 *
	 * @param <T>    the {@code Type}
	 * @param action the supplying action
	 * @return the result of the supplier
	 */
	public static <T> T make(Supplier<T> action) {
		return action.get();
	}

	public static <T> T make(T item, Consumer<T> initializationAction) {
		initializationAction.accept(item);
		return item;
	}

	/**
	 * instantiates an array filled with a default value
	 *
	 * @return the allocated and filled array
	 */
	public static float[] filledArray(int size, float fillValue) {
		float[] floatArray = new float[size];
		Arrays.fill(floatArray, fillValue);
		return floatArray;
	}

	/**
	 * instantiates an array filled with a default value
	 *
	 * @return the allocated and filled array
	 */
	public static int[] filledArray(int size, int fillValue) {
		int[] intArray = new int[size];
		Arrays.fill(intArray, fillValue);
		return intArray;
	}

	/**
	 * An empty list or array makes nextInt throw IllegalArgumentException.
	 */
	public static <T> T getRandom(List<T> list, RandomGenerator random) {
		return list.get(random.nextInt(list.size()));
	}

	public static <T> Optional<T> getRandomSafe(List<T> list, RandomGenerator random) {
		return list.isEmpty() ? Optional.empty() : Optional.of(getRandom(list, random));
	}

	public static <T> T getRandom(T[] array, RandomGenerator random) {
		return array[random.nextInt(array.length)];
	}
}
