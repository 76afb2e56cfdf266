package com.e2e.stingray.common.util.tree;

import com.google.common.collect.TreeTraverser;

import java.util.Collection;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.annotation.Nonnull;

/**
 * Tree utility for building and traversing a directed tree below a single root node that holds
 * no data.
 *
 * @param <T> type of the data held by the tree nodes
 */
public class Tree<T> {
  private final TreeNode<T> root;

  // Predicate for matching tree roots
  private final Predicate<TreeNode<T>> isRootNode = node -> node.getParent() == null;

  // Predicate for filtering tree nodes with null data
  private final com.google.common.base.Predicate<TreeNode<T>> notNull =
      node -> node.getData() != null;

  /**
   * Creates the tree root and attaches every given node without a parent to it.
   */
  public Tree(Collection<TreeNode<T>> nodes) {
    // The root holds null data, so the notNull filter in visit always leaves it out. Any other
    // node with null data is skipped as well. Only the given nodes without a parent become its
    // children.
    this.root = new TreeNode<>(null);

    // Set child nodes on root node
    nodes.stream().filter(isRootNode).forEach(root::addChild);
  }

  /**
   * Visit all nodes with non-null data in the given traversal order. {@link Order#IN_ORDER}
   * visits the nodes breadth-first.
   *
   * @param visitor consumer called for each visited node
   * @param order traversal order
   */
  public void visit(Consumer<TreeNode<T>> visitor, Order order) {
    TreeTraverser<TreeNode<T>> traverser = new TreeTraverser<TreeNode<T>>() {
      @Override
      public Iterable<TreeNode<T>> children(@Nonnull TreeNode<T> node) {
        return node.getChildren();
      }
    };

    // A null order makes this switch throw NullPointerException.
    switch (order) {
      case IN_ORDER:
        // IN_ORDER runs a breadth-first traversal, so nodes arrive level by level starting with
        // the root's children, not in binary in-order sequence.
        traverser.breadthFirstTraversal(root).filter(notNull).forEach(visitor);
        break;
      case PRE_ORDER:
        traverser.preOrderTraversal(root).filter(notNull).forEach(visitor);
        break;
      case POST_ORDER:
        traverser.postOrderTraversal(root).filter(notNull).forEach(visitor);
        break;
    }
  }

  /**
   * Simple specification for the node traversal order.
   */
  public enum Order {
    IN_ORDER, PRE_ORDER, POST_ORDER;
  }

  /**
   * @return the root node.
   */
  public TreeNode<T> getRoot() {
    return root;
  }
}
