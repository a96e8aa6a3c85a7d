/*
 * Types the paged reply: the result of a DataResponse is a Page holding the current page's rows
 * plus the paging counters.
 */
package com.welnotix.hearingtest.network;

import java.util.List;

/**
 * A reply whose result is one page of a list; pages count from 0.
 */
public class PageResponse<T> extends DataResponse<PageResponse.Page<T>> {

    /**
     * Exposes getters only; nothing in this class sets total, pages, pagesize, page or list.
     */
    public static class Page<T> {
        private int total;
        private int pages;
        private int pagesize;
        private int page;
        private List<T> list;

        public int getTotal() {
            return total;
        }

        public int getPages() {
            return pages;
        }

        public int getPagesize() {
            return pagesize;
        }

        public int getPage() {
            return page;
        }

        public List<T> getList() {
            return list;
        }
    }
}
