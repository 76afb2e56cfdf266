/*
 * Holds a set of IpFilter patterns and treats them as a union: an address matches when any filter
 * matches, and enumeration merges each filter's addresses after applying a shared exclusion set.
 */
package com.e2e.stingray.common.net;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class IpFilterSet {

  public static final IpFilterSet EMPTY_FILTER_SET = new IpFilterSet();

  private final Set<IpFilter> filters;

  public IpFilterSet(String ... ipFilterStrList) {
    this(Arrays.asList(ipFilterStrList));
  }

  /**
   * Null or blank strings are skipped, and duplicate filters collapse through IpFilter equality,
   * so size can be smaller than the number of inputs.
   */
  public IpFilterSet(List<String> ipFilters) {
    filters = ipFilters.stream()
        .map(this::getIpFilter)
        .filter(Objects::nonNull)
        .collect(Collectors.toSet());
  }

  private IpFilter getIpFilter(String ipFilterStr) {
    return (!StringUtils.isBlank(ipFilterStr)) ? new IpFilter(ipFilterStr) : null;
  }

  /**
   * With no filters, as in EMPTY_FILTER_SET, this is always false, so an empty exclusion set
   * excludes nothing.
   */
  public boolean matches(String ipAddress) {
    return filters.stream()
        .anyMatch(f -> f.matches(ipAddress));
  }

  public Collection<IpFilter> getFilters() {
    return filters;
  }

  public int size() {
    return filters.size();
  }

  /**
   * Results are a union, so an address reached by two overlapping filters appears once.
   */
  public Set<String> getIpList(IpFilterSet exclusions) {
    Set<String> ipList = new HashSet<>();
    for (IpFilter filter : filters) {
      ipList.addAll(filter.getIpList(exclusions));
    }
    return ipList;
  }

  public Set<String> getIpList(String ... exclusions) {
    return getIpList(new IpFilterSet(exclusions));
  }

  public Set<String> getIpList() {
    return getIpList(ArrayUtils.EMPTY_STRING_ARRAY);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    IpFilterSet that = (IpFilterSet) o;

    return Objects.equals(filters, that.filters);
  }

  @Override
  public int hashCode() {
    return (filters != null ? filters.hashCode() : 0);
  }
}
