/*
 * Holds one page of a paged answer: the page number, the count of rows across all pages and the
 * rows of this page.
 */
package com.bradera.app.ui.entity;

import java.util.List;

/**
 * One page of rows; total counts the rows of all pages.
 */
public class ResultPageData<T> {

    private int pageNumber;
    private int total;
    /**
     * rows can hold fewer entries than total, since total counts every page and rows only this
     * one.
     */
    private List<T> rows;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }
}
