package com.ysscale.framework.utils;

import org.springframework.beans.BeanWrapperImpl;

import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the maker's com.ysscale.framework.utils.ListUtil: sorts beans by one property.
 */
public class ListUtil {

    private ListUtil() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> void sort(List<T> list, boolean ascending, String property) {
        Comparator<T> comparator = Comparator.comparing(bean -> (Comparable) new BeanWrapperImpl(bean).getPropertyValue(property));
        list.sort(ascending ? comparator : comparator.reversed());
    }
}
