/*
 * Exercises FunctionalUtil's helpers: wrapping throwing bodies as Runnables, stateful distinct
 * filters for streams, polling a queue of futures with findNext, joining futures with
 * sequenceFailFast, and small builders and random pickers. Futures are completed by hand inside
 * the tests, so each assertion sees a fixed completion order. Random picks go through the LAST
 * generator, so the chosen index is always the last one.
 */
package flare.commons;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.random.RandomGenerator;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

class FunctionalUtilTest {
	/**
	 * picks the last index of any bound, so a pick shows the bound it was given
	 */
	private static final RandomGenerator LAST = new RandomGenerator() {
		@Override
		public long nextLong() {
			// RandomGenerator's only abstract method is nextLong, so it must be given; picks in
			// these tests go through nextInt(bound).
			return 0;
		}

		@Override
		public int nextInt(int bound) {
			return bound - 1;
		}
	};

	@Test
	void uncheckExceptionRunsBodyOnce() {
		AtomicInteger runs = new AtomicInteger();
		// The body runs when run is called, not when it is wrapped, and only once per call.
		FunctionalUtil.uncheckException(runs::incrementAndGet).run();
		assertEquals(1, runs.get());
	}

	@Test
	void uncheckExceptionMapsOrWrapsWhatIsThrown() {
		IOException io = new IOException("io");
		// A thrown IOException comes out as UncheckedIOException whose cause is the same instance.
		assertSame(io, assertThrows(UncheckedIOException.class,
				FunctionalUtil.uncheckException(() -> { throw io; })::run).getCause());

		InterruptedException interrupted = new InterruptedException();
		// With an exception type and a mapper, a thrown exception of that type is passed to the
		// mapper and its result is thrown.
		Runnable mapped = FunctionalUtil.uncheckException(InterruptedException.class,
				() -> { throw interrupted; }, e -> new IllegalArgumentException(e));
		assertSame(interrupted, assertThrows(IllegalArgumentException.class, mapped::run).getCause());

		// An exception not of the named type comes out wrapped in IllegalStateException, even when
		// it is already unchecked.
		Runnable other = FunctionalUtil.uncheckException(IOException.class,
				() -> { throw new UnsupportedOperationException(); }, UncheckedIOException::new);
		assertTrue(assertThrows(IllegalStateException.class, other::run)
				.getCause() instanceof UnsupportedOperationException);
	}

	@Test
	void distinctKeepsFirstOfEachPropertyAndHandsOnDropped() {
		List<String> dropped = new ArrayList<>();
		// The key is length: "a" and "c" both give 1 and "bb" and "dd" both give 2, so only the
		// first of each passes and the later ones reach the dropped consumer.
		List<String> kept = Stream.of("a", "bb", "c", "dd", "eee")
				.filter(FunctionalUtil.distinct(String::length, dropped::add, HashSet::new))
				.collect(Collectors.toList());

		assertEquals(List.of("a", "bb", "eee"), kept);
		assertEquals(List.of("c", "dd"), dropped);

		List<DataType> droppedTypes = new ArrayList<>();
		// distinctEnum keys on enum values, so the second INT is dropped while the first INT and
		// BYTE pass in their original order.
		assertEquals(List.of(DataType.INT, DataType.BYTE), Stream.of(DataType.INT, DataType.BYTE, DataType.INT)
				.filter(FunctionalUtil.distinctEnum(t -> t, droppedTypes::add, DataType.class))
				.collect(Collectors.toList()));
		assertEquals(List.of(DataType.INT), droppedTypes);
	}

	@Test
	void findNextCallsHasWorkUntilOneIsDoneAndSkipsCancelled() {
		CompletableFuture<String> pending = new CompletableFuture<>();
		CompletableFuture<String> cancelled = new CompletableFuture<>();
		CompletableFuture<String> later = new CompletableFuture<>();
		cancelled.cancel(false);
		Queue<CompletableFuture<String>> queue = new ArrayDeque<>(List.of(pending, cancelled, later));
		AtomicInteger calls = new AtomicInteger();

		// hasWork's first call finds nothing done; its second completes later. findNext then
		// returns later's value, having taken later and the cancelled future out of the queue and
		// left pending in place.
		assertEquals("later", FunctionalUtil.findNext(queue, () -> {
			if (calls.incrementAndGet() == 2) {
				later.complete("later");
			}
			return true;
		}));
		assertEquals(2, calls.get());
		assertEquals(List.of(pending), List.copyOf(queue));
	}

	@Test
	void findNextWaitsInQueueOrderOnceNoWorkIsLeft() {
		AtomicInteger calls = new AtomicInteger();
		// join completes the future itself, so the test returns instead of blocking once findNext
		// falls back to waiting on the head.
		CompletableFuture<String> waited = new CompletableFuture<>() {
			@Override
			public String join() {
				complete("waited");
				return super.join();
			}
		};
		// The second future never completes; getting "waited" shows the head of the queue is
		// waited on first.
		Queue<CompletableFuture<String>> queue = new ArrayDeque<>(List.of(waited, new CompletableFuture<>()));

		assertEquals("waited", FunctionalUtil.findNext(queue, () -> {
			calls.incrementAndGet();
			return false;
		}));
		// Once hasWork reports no work, findNext waits on the head rather than asking again.
		assertEquals(1, calls.get());
	}

	@Test
	void findNextGivesNullOnceQueueIsEmpty() {
		CompletableFuture<String> cancelled = new CompletableFuture<>();
		cancelled.cancel(false);

		// A queue that holds only cancelled futures, or nothing at all, gives null, even while
		// hasWork keeps returning true.
		assertNull(FunctionalUtil.findNext(new ArrayDeque<>(List.of(cancelled)), () -> false));
		assertNull(FunctionalUtil.findNext(new ArrayDeque<CompletableFuture<String>>(), () -> true));
	}

	@Test
	void sequenceFailFastKeepsListOrder() {
		CompletableFuture<String> a = new CompletableFuture<>();
		CompletableFuture<String> b = new CompletableFuture<>();
		CompletableFuture<List<String>> all = FunctionalUtil.sequenceFailFast(List.of(a, b));

		// Completing b first leaves the result pending; values follow list order, not completion
		// order.
		b.complete("b");
		assertFalse(all.isDone());
		a.complete("a");
		assertEquals(List.of("a", "b"), all.join());
	}

	@Test
	void sequenceFailFastFailsWhileOthersArePending() {
		CompletableFuture<String> pending = new CompletableFuture<>();
		CompletableFuture<String> failing = new CompletableFuture<>();
		CompletableFuture<List<String>> all = FunctionalUtil.sequenceFailFast(List.of(pending, failing));
		IllegalStateException failure = new IllegalStateException();

		// One failure completes the result at once while pending is still open, and join exposes
		// the original exception as the cause.
		failing.completeExceptionally(failure);
		assertTrue(all.isCompletedExceptionally());
		assertSame(failure, assertThrows(CompletionException.class, all::join).getCause());
	}

	@Test
	void mapToBitsOrsBits() {
		// Ors 1 << ordinal over the set; 0b101 means BOOLEAN has ordinal 0 and BYTE ordinal 2. An
		// empty set gives 0.
		assertEquals(0b101, FunctionalUtil.mapToBits(EnumSet.of(DataType.BOOLEAN, DataType.BYTE),
				t -> 1 << t.ordinal()));
		assertEquals(0, FunctionalUtil.mapToBits(EnumSet.noneOf(DataType.class), t -> 1 << t.ordinal()));
	}

	@Test
	void makeAndNoopConsumer() {
		assertEquals("made", FunctionalUtil.make(() -> "made"));
		// The two-argument make runs the initializer on the given value and returns that value.
		List<String> list = FunctionalUtil.make(new ArrayList<>(), l -> l.add("init"));
		assertEquals(List.of("init"), list);
		FunctionalUtil.<String>noopConsumer().accept("ignored");
	}

	@Test
	void filledArraysHoldFillValue() {
		// filledArray has float and int forms, each returning an array of the given length with
		// every slot set to the fill value.
		assertArrayEquals(new float[] { 1.5f, 1.5f, 1.5f }, FunctionalUtil.filledArray(3, 1.5f));
		assertArrayEquals(new int[] { 7, 7 }, FunctionalUtil.filledArray(2, 7));
	}

	@Test
	void getRandomPicksWithGivenGenerator() {
		// LAST returns bound - 1, so a three-element list yields index 2 ("c") and a two-element
		// array yields index 1 ("y").
		assertEquals("c", FunctionalUtil.getRandom(List.of("a", "b", "c"), LAST));
		assertEquals("y", FunctionalUtil.getRandom(new String[] { "x", "y" }, LAST));
		assertEquals(Optional.of("b"), FunctionalUtil.getRandomSafe(List.of("a", "b"), LAST));
		// getRandomSafe turns an empty list into an empty Optional instead of a pick.
		assertEquals(Optional.empty(), FunctionalUtil.getRandomSafe(List.of(), LAST));
	}
}
