/*
 * Checks the list, iterator and map helpers on small lists of one-letter strings. Some helpers
 * change their argument in place, and later asserts in the same test depend on those changes.
 */
package com.e2e.stingray.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class ListUtilsTest {

  /**
   * split("") gives one string per character, and the ArrayList copy is mutable, which the
   * in-place helpers need.
   */
  private static List<String> letters(String letters) {
    return new ArrayList<>(Arrays.asList(letters.split("")));
  }

  @Test
  void interleavesAsDocumented() {
    List<String> list = letters("abcdefghijklmno");
    // With 5 the 15 letters are read as rows abcde/fghij/klmno and written out column by column:
    // a,f,k then b,g,l and so on.
    assertEquals(letters("afkbglchmdinejo"), ListUtils.interleave(list, 5));
    assertEquals(letters("adgjmbehkncfilo"), ListUtils.interleave(list, 3));
    // The default reads 14 letters in rows of 4, and the short last row (mn) leaves columns c and
    // d with 3 letters each.
    assertEquals(letters("aeimbfjncgkdhl"), ListUtils.interleave(letters("abcdefghijklmn")));
    List<String> shortList = letters("abcdefgh");
    // An 8-letter list comes back as the same instance, with the default and with 3, so short
    // lists are not rearranged.
    assertSame(shortList, ListUtils.interleave(shortList));
    assertSame(shortList, ListUtils.interleave(shortList, 3));
  }

  @Test
  void combinesAndRemoves() {
    List<String> list = letters("ab");
    assertSame(list, ListUtils.addAllIgnoreNull(null, list));
    // This appends into list itself: the next line sees "abc".
    assertEquals(letters("abc"), ListUtils.addAllIgnoreNull(list, letters("c")));
    assertEquals(letters("xabc"), ListUtils.newArrayList("x", list));
    // union keeps duplicates and simply joins the two lists.
    assertEquals(letters("abcab"), ListUtils.union(list, letters("ab")));
    // Every occurrence of a and b is removed, not just the first.
    assertEquals(letters("c"), ListUtils.removeAll(letters("abcab"), letters("ab")));
    assertEquals(Collections.emptyList(), ListUtils.removeAll(null, list));
    // Duplicates that are not removed stay, so both a's remain.
    assertEquals(letters("aa"), ListUtils.difference(letters("abab"), letters("b")));
    assertEquals(Arrays.asList("A", "B"), ListUtils.apply(letters("ab"), String::toUpperCase));
    // The cast picks the Iterable overload of getFirst.
    assertEquals("a", ListUtils.getFirst((Iterable<String>) list));
    assertNull(ListUtils.getFirst(new ArrayList<String>()));
    assertTrue(ListUtils.isNullOrEmpty(null));
    assertTrue(ListUtils.isNotNullAndNotEmpty(list));
  }

  @Test
  void iteratorAndMapHelpers() {
    List<String> list = letters("abcd");
    // d also matches, but find returns the first match in iteration order.
    assertEquals("c", IteratorUtils.find(list, s -> s.compareTo("b") > 0));
    assertNull(IteratorUtils.find((Iterable<String>) null, s -> true));
    Iterator<String> filtered = IteratorUtils.filter(list, s -> !s.equals("b"));
    // The lambda wraps the single-use filtered iterator as an Iterable for toList.
    assertEquals(letters("acd"), ListUtils.toList(() -> filtered));
    // Removes through the iterator, so list itself loses "a".
    assertTrue(IteratorUtils.remove(list.iterator(), "a"::equals));
    assertEquals(letters("bcd"), list);
    assertTrue(IteratorUtils.removeAll(list.iterator()));
    // The list is already empty, so nothing is removed and false is returned.
    assertFalse(IteratorUtils.removeAll(list.iterator()));
    assertNull(MapUtils.safeGetFromMap(null, "key"));
    assertEquals("v", MapUtils.safeGetFromMap(Collections.singletonMap("key", "v"), "key"));
  }
}
