/*
 * Null-tolerant wrappers over Guava's Iterators helpers for finding, filtering and removing
 * elements; a null iterable or iterator yields null, or false for removal, instead of throwing.
 */
package com.e2e.stingray.common.util;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterators;

import java.util.Iterator;

public class IteratorUtils {
  
  public static <T> T find(Iterable<T> iterable, Predicate<? super T> predicate) {
    return (iterable == null) ? null : find(iterable.iterator(), predicate);
  }

  public static <T> T find(Iterator<T> iterator, Predicate<? super T> predicate) {
    if (iterator == null) {
      return null;
    }
    // tryFind advances the caller's iterator up to and including the first match, so those
    // elements are consumed.
    Optional<T> response = Iterators.tryFind(iterator, predicate);
    return response.isPresent() ? response.get() : null;
  }  

  public static <T> Iterator<T> filter(Iterable<T> iterable, Predicate<? super T> predicate){
    // The filtered iterator is lazy: the predicate runs only as the result is advanced.
    return (iterable!=null) ? Iterators.filter(iterable.iterator(), predicate) : null;
  }
  
  public static <T> Iterator<T> filter(Iterator<T> iterator, Predicate<? super T> predicate){
    return (iterator != null) ?  Iterators.filter(iterator, predicate) : null;
  }
  
  public static <T> boolean removeAll(Iterator<T> iterator){
    // Removes every remaining element through the iterator, so it must support remove().
    return remove(iterator, Predicates.alwaysTrue());
  }
  
  public static <T> boolean remove(Iterator<T> iterator, Predicate<? super T> predicate){
    // True only if at least one element was removed.
    return (iterator != null) ? Iterators.removeIf(iterator, predicate) : false;
  }
  
}
