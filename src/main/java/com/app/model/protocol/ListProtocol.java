package com.app.model.protocol;

/**
 * Paging of the list answers. A held list is sent back as the paging state of the next request;
 * the page is the last one once current_page reaches total_page.
 */
public class ListProtocol extends BaseProtocol {
    private int current_page;
    private int total_page;

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public boolean isLastPaged() {
        return current_page >= total_page;
    }
}
