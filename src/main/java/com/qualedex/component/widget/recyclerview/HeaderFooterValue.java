package com.qualedex.component.widget.recyclerview;

/**
 * Data handed to a header or footer holder; this base value carries none.
 */
public class HeaderFooterValue {
}
