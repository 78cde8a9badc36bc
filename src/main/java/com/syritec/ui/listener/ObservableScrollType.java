/*
 * Four plain constants with no fields or methods; their declaration order gives them ordinals 0 to
 * 3.
 */
package com.syritec.ui.listener;

/**
 * Which views ObservableScrollViewOnScrollListener hides and shows: the header, the footer, both,
 * or lists of headers and footers.
 */
public enum ObservableScrollType {
    HEADER,
    FOOTER,
    BOTH,
    MULTI_VIEW
}
