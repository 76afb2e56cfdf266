package com.e2e.stingray.common.util.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a {@link Tree}, holding its data, its parent and its children.
 *
 * @param <T> type of the data held by the node
 */
public class TreeNode<T> {
  private final T data;
  private TreeNode<T> parent;
  private final List<TreeNode<T>> children = new ArrayList<>();

  public TreeNode(T data) {
    this.data = data;
  }

  public T getData() {
    return data;
  }

  public TreeNode<T> getParent() {
    return parent;
  }

  public List<TreeNode<T>> getChildren() {
    return children;
  }

  /**
   * Adds the child and makes this node its parent.
   */
  public void addChild(TreeNode<T> child) {
    child.parent = this;
    children.add(child);
  }
}
