/*
 * Checks that Tree hangs every parentless node under a root with null data, in list order, and
 * then visits nodes in three orders. The root itself is never passed to the visitor, since the
 * visited strings hold only the letters.
 */
package com.e2e.stingray.common.util.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class TreeTest {

  private static String visit(Tree<String> tree, Tree.Order order) {
    List<String> visited = new ArrayList<>();
    tree.visit(node -> visited.add(node.getData()), order);
    return String.join("", visited);
  }

  @Test
  void parentlessNodesHangUnderTheRootAndAreVisitedInEachOrder() {
    TreeNode<String> a = new TreeNode<>("a");
    TreeNode<String> b = new TreeNode<>("b");
    TreeNode<String> c = new TreeNode<>("c");
    TreeNode<String> d = new TreeNode<>("d");
    TreeNode<String> e = new TreeNode<>("e");
    a.addChild(b);
    a.addChild(c);
    b.addChild(d);
    // d, c and b already have parents, so only a and e, in that order, become children of the
    // root.
    Tree<String> tree = new Tree<>(Arrays.asList(d, c, b, a, e));

    assertNull(tree.getRoot().getData());
    assertEquals(Arrays.asList(a, e), tree.getRoot().getChildren());
    assertEquals(tree.getRoot(), e.getParent());
    assertEquals("abdce", visit(tree, Tree.Order.PRE_ORDER));
    assertEquals("dbcae", visit(tree, Tree.Order.POST_ORDER));
    // IN_ORDER gives the nodes level by level: a and e, then b and c, then d.
    assertEquals("aebcd", visit(tree, Tree.Order.IN_ORDER));
  }
}
