/*
 * Holds one page of a paged listing: its size and number, plus string references to the first,
 * next and previous pages. The constructor sends every value through the setters. The availability
 * checks treat a null next or previous reference as meaning that page does not exist.
 */
package com.teldarel.sportscubelibrary.datamodel;

/**
 * Purpose:
 * Creates a pagination object.
 */
public class Pagination
{
    // constants
    public static final String PAGE_SIZE = "pageSize";
    public static final String PAGE = "page";
    public static final String FIRST = "first";
    public static final String NEXT = "next";
    public static final String PREVIOUS = "previous";

    // variables
    private int pageSize;
    private int page;
    private String firstPage;
    private String nextPage;
    private String previousPage;

    /**
     * No value is checked, so a zero or negative size or page number is stored exactly as given.
     */
    public Pagination(int pageSize, int page, String firstPage, String nextPage, String previousPage)
    {
        // create pagination object
        this.setPageSize(pageSize);
        this.setPageNumber(page);
        this.setFirstPage(firstPage);
        this.setNextPage(nextPage);
        this.setPreviousPage(previousPage);
    }

    public int getPageSize()
    {
        return this.pageSize;
    }

    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }

    public int getPageNumber()
    {
        return this.page;
    }

    public void setPageNumber(int page)
    {
        this.page = page;
    }

    public String getFirstPage()
    {
        return this.firstPage;
    }

    public void setFirstPage(String firstPage)
    {
        this.firstPage = firstPage;
    }

    /**
     * Only a null reference makes this false; any non-null string counts as an available next
     * page, whatever its content.
     */
    public boolean nextPageAvailable()
    {
        return this.nextPage != null;
    }

    public String getNextPage()
    {
        return this.nextPage;
    }

    public void setNextPage(String nextPage)
    {
        this.nextPage = nextPage;
    }

    /**
     * Same rule as nextPageAvailable: only null means there is no previous page.
     */
    public boolean previousPageAvailable()
    {
        return this.previousPage != null;
    }

    public String getPreviousPage()
    {
        return this.previousPage;
    }

    public void setPreviousPage(String previousPage)
    {
        this.previousPage = previousPage;
    }
}
