package com.e2e.stingray.common.util;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.annotation.Nonnull;

import org.apache.commons.collections4.CollectionUtils;

public class ListUtils {

  /**
   * Interleaving reorders a list based on a step size. Within a fixed reordering operation (same
   * sized list and step), the interleaving will occur in the same order.
   *   
   * For example, consider the list: {a, b, c, d, e, f, g, h, i, j, k, l, m, n, o}
   * A step size of 5 yields:
   * {a, f, k, b, g, l, c, h, m, d, i, n, e, j, o}
   *  
   * A step size of 3 yields:
   * {a, d, g, j, m, b, e, h, k, n, c, f, i, l, o}
   * 
   * Minimum number of interleavings: if the list does not hold at least this many elements per
   * step, the original list is returned.
   */
  private static final int MIN_NUM_INTERLEAVINGS = 3;
  
  /**
   * Range of step sizes tried when no step size is given.
   */
  private static final int MAX_PARTITION_SIZE = 5;
  private static final int MIN_PARTITION_SIZE = 3;

  /**
   * Interleaving reorders a list based on a step size.
   * 
   * See {@link ListUtils#interleave(List)}
   */
  public static <E> List<E> interleave(List<E> list, int step) {

    // Example: step 5 needs at least 15 elements. Shorter or empty lists come back as the same
    // instance, not a copy.
    int threshold = step * MIN_NUM_INTERLEAVINGS;
    if (CollectionUtils.isEmpty(list) || list.size() < threshold) {
      return list;
    }

    int numItems = list.size();
    List<E> returnList = new ArrayList<>(numItems);
    // Offset i starts a pass that takes every step-th element, so each element is added exactly
    // once and the size is unchanged.
    for (int i = 0; i < step; i++) {
      for (int j = i; j < numItems; j += step) {
        returnList.add(list.get(j));
      }
    }

    return returnList;
  }

  /**
   * Use this method when the step size is unknown.
   * 
   * Attempts to interleave at the largest step size in the allowed range that still allows for a
   * minimum number of interleavings.
   */
  public static <K> List<K> interleave(List<K> list) {

    if (CollectionUtils.isEmpty(list)) {
      return list;
    }

    int desiredPartitionSize = 0;
    int listSize = list.size();
    // Tries steps 5, 4, 3 with integer division. For example, 14 elements gives 14/5=2, which is
    // too few, then 14/4=3, so step 4 is used. Lists under 9 elements stay unchanged.
    for (int partitionSize = MAX_PARTITION_SIZE; partitionSize >= MIN_PARTITION_SIZE; partitionSize-- ) {
      if (listSize/partitionSize >= MIN_NUM_INTERLEAVINGS) {
        desiredPartitionSize = partitionSize;
        break;
      }
    }

    return (desiredPartitionSize == 0) ? list : interleave(list, desiredPartitionSize);
  }

  public static <E> Collection<E> addAllIgnoreNull(Collection<E> list1, 
      Collection<E> list2) {

    // A null list1 returns list2 itself, which may be null. Otherwise list1 is mutated and
    // returned.
    if (list1 == null) {
      return list2;
    }
    if (CollectionUtils.isNotEmpty(list2)) {
      list1.addAll(list2);
    }

    return list1;
  }

  public static <E> List<E> addAllIgnoreNull(List<E> list1, List<E> list2) {

    // The cast holds because the result is always one of the two List arguments.
    return (List<E>) addAllIgnoreNull((Collection<E>) list1, (Collection<E>) list2);
  }

  /**
   * otherObjects must be non-null. The object is added even if it is null.
   */
  public static <E> List<E> newArrayList(E object, Collection<E> otherObjects) {
    List<E> list = Lists.newArrayListWithCapacity(otherObjects.size() + 1);
    list.add(object);
    list.addAll(otherObjects);

    return list;
  }

  public static <E> List<E> newArrayList(Collection<E> objects, Collection<E> otherObjects) {
    List<E> list = Lists.newArrayListWithCapacity(objects.size() + otherObjects.size());
    list.addAll(objects);
    list.addAll(otherObjects);

    return list;
  }

  public static <E> void synchronizedAdd(Collection<E> list, E entry) {
    // This excludes only other code that synchronizes on the same collection object.
    synchronized (list) {
      list.add(entry);
    }
  }

  public static <E> List<E> union(Collection<E> c1, Collection<E> c2) {
    return ListUtils.newArrayList(c1, c2);
  }

  public static boolean isNullOrEmpty(Iterable<?> iterable) {
    return iterable == null || Iterables.isEmpty(iterable);
  }

  public static boolean isNotNullAndNotEmpty(Iterable<?> iterable) {
    return !isNullOrEmpty(iterable);
  }

  /**
   * Modifies the first list.
   */
  public static <E> List<E> removeAll(List<E> c1, Collection<E> c2) {
    // An empty or null c1 gives a new immutable empty list, not c1, so callers cannot add to the
    // result.
    if (CollectionUtils.isEmpty(c1)) {
      return Collections.emptyList();
    }

    if (CollectionUtils.isEmpty(c2)) {
      return c1;
    }

    // Every occurrence of each element of c2 is removed from c1.
    Iterables.removeAll(c1, c2);

    return c1;
  }

  public static <E> E getFirst(Collection<E> coll) {
    return CollectionUtils.isNotEmpty(coll) ? Iterables.get(coll, 0) : null;
  }

  public static <E> E getFirst(Iterable<E> iter) {
    // Unlike the Collection overload, this throws on an empty or null iterable instead of
    // returning null.
    return Iterables.get(iter, 0);
  }

  public static void clear(Collection<?> coll) {
    if (coll != null) {
      coll.clear();
    }
  }

  public static void clear(Map<?, ?> map) {
    if (map != null) {
      map.clear();
    }
  }

  @Nonnull
  public static <T> Collection<T> difference(Collection<T> a, Collection<T> b) {
    if (a == null) {
      return Collections.emptyList();
    }

    // Works on a copy so neither input is changed. Duplicates in a that are absent from b are
    // kept.
    List<T> copy = new ArrayList<T>(a);
    if (b != null) {
      copy.removeAll(b);
    }

    return copy;
  }

  /**
   * Uses a sequential stream and returns a new list in iteration order.
   */
  public static <T, U> List<U> apply(Iterable<T> objects, Function<T, U> mapper) {
    return StreamSupport
      .stream(objects.spliterator(), false)
      .map(mapper)
      .collect(Collectors.toList());
  }

  public static <T> List<T> toList(Iterable<T> iterable) {
    return StreamSupport
      .stream(iterable.spliterator(), false)
      .collect(Collectors.toList());
  }
}
