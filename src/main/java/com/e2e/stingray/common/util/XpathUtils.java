/*
 * Evaluates XPath expressions against DOM nodes, converting the result to a string, boolean,
 * single node or node list. One XPath object, optionally bound to a NamespaceResolver for prefixed
 * names, is created per instance and reused by each call.
 */
package com.e2e.stingray.common.util;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XpathUtils {

  private final XPath xpath;

  public XpathUtils() {
    this(null);
  }
  
  public XpathUtils(NamespaceResolver namespaceResolver) {
    this.xpath = XPathFactory.newInstance().newXPath();
        
    // Without a resolver no namespace context is set on the XPath object.
    if (namespaceResolver != null) {
      this.xpath.setNamespaceContext(namespaceResolver);
    }  
  }        
  public String getString(Node node, String xpath) {
    try {
      return (String) this.xpath.evaluate(xpath, node, XPathConstants.STRING);
    } catch (Exception e) {
      // Any evaluation failure is rethrown as IllegalArgumentException carrying the expression and
      // the original cause.
      throw new IllegalArgumentException("Could not evaluate xpath value as a String: " + xpath, e);
    }
  }

  public Boolean getBoolean(Node node, String xpath) {
    try {
      return (Boolean) this.xpath.evaluate(xpath, node, XPathConstants.BOOLEAN);
    } catch (Exception e) {
      throw new IllegalArgumentException("Could not evaluate xpath value as a Boolean: " + xpath, e);
    }
  }
  
  public Node getNode(Node node, String xpath) {
    try {
      // NODE yields the first matching node in document order, or null if nothing matches.
      return  (Node) this.xpath.evaluate(xpath, node, XPathConstants.NODE);
    } catch (Exception e) {
      throw new IllegalArgumentException("Could not evaluate xpath value as a Node: " + xpath, e);
    }
  }
  
  public NodeList getNodeList(Node node, String xpath) {
    try {
      return  (NodeList) this.xpath.evaluate(xpath, node, XPathConstants.NODESET);
    } catch (Exception e) {
      throw new IllegalArgumentException("Could not evaluate xpath value as a NodeList: " + xpath, e);
    }
  }  
}
