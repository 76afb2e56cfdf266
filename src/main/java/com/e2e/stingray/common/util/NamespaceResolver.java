package com.e2e.stingray.common.util;

import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;

import org.apache.commons.collections4.bidimap.DualHashBidiMap;

/**
 * Helper class to deduce namespaces for xpath expressions
 *
 */
public class NamespaceResolver implements NamespaceContext {

  private final DualHashBidiMap<String,String> namespaces;

  /**
   * This method sets the namespaces and prefixes passed in
   * as a hash map of prefix -> namespace
   */
  public NamespaceResolver(Map<String, String> namespaces) {
    // A bidirectional map keeps URIs unique as well. If two prefixes share a URI, only one of them
    // survives the copy.
    this.namespaces = new DualHashBidiMap<>(namespaces);
  }

  /**
   * This method returns the uri for a given prefix of the current context
   */
  public String getNamespaceURI(String prefix) {
    String ns = this.namespaces.get(prefix);
    
    // An unknown prefix yields "" rather than null.
    return (ns != null) ? ns:"";
  }

  /**
   * The argument is ignored, and every known prefix is returned.
   */
  public Iterator<String> getPrefixes(String val) {
    return namespaces.keySet().iterator();
  }

  public String getPrefix(String uri) {
    String prefix = this.namespaces.getKey(uri);
    
    // An unknown URI yields "" rather than null.
    return (prefix != null) ? prefix : "";
  }
}
